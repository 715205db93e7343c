package com.quabelor.rest.validation.exception;

import javax.servlet.http.HttpServletResponse;

/**
 * Thrown when the request conflicts with the current state of the resource.
 */
public class ConflictException extends RESTException
{
    private static final long serialVersionUID = 1L;

    /**
     *
     * @param message The user message that describes why this exception was thrown
     */
    public ConflictException(String message)
    {
        super(message);

        this.type = ExceptionType.CONFLICT_ERROR;
        this.status = HttpServletResponse.SC_CONFLICT;
    }
}
