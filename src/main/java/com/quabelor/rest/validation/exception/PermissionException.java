package com.quabelor.rest.validation.exception;

import javax.servlet.http.HttpServletResponse;

/**
 * Thrown when the user is unauthorized to perform the given action
 */
public class PermissionException extends RESTException    
{
    private static final long serialVersionUID = 1L;

    /**
     *
     * @param message The user message that describes why this exception was thrown
     */
    public PermissionException(String message)
    {
        super(message);

        this.type = ExceptionType.UNAUTHORIZED_ACCESS_ERROR; 
        this.status = HttpServletResponse.SC_FORBIDDEN;
    }
}
