package com.quabelor.rest.validation.exception;

import javax.servlet.http.HttpServletResponse;

/**
 * Used to generate a DATA exception message for data that can't be validated using Bean Validation
 * (i.e. data that is valid according to property constraints but not in the context of the objet as a whole, like referential integrity)
 */
public class DataValidationException extends RESTException
{

    private static final long serialVersionUID = 1L;

    private ValidationException validationException;
    private String context;
    private String detail;

    /**
     * This constructor should be used for DataValidation errors that originated from Beans (or other)
     * @param locatableUserMessageparam The user friendly message
     * @param errors The bean validation errors
     */
    public DataValidationException(String locatableUserMessageparam, ValidationException errors)
    {
        super(locatableUserMessageparam);
        this.validationException = errors;
        type = ExceptionType.DATA_VALIDATION_ERROR;
        status = HttpServletResponse.SC_BAD_REQUEST;
    }

    /**
     * This constructor should be used if there is no underlying validation exception associated with it.
     * addExceptionDetail() should be used to it's fullest to better describe the cause of the problem
     *
     * @param locatableUserMessageparam The user friendly message
     */
    public DataValidationException(String locatableUserMessageparam)
    {
        super(locatableUserMessageparam);
        type = ExceptionType.DATA_VALIDATION_ERROR;
        status = HttpServletResponse.SC_BAD_REQUEST;
    }

    public ValidationException getValidationException()
    {
        return this.validationException;
    }

    /**
     * Used to add a context and some additional details on data validation errors that can't be described by Bean Validation.
     * @param context
     * @param detail
     */
    public void addExceptionDetail(String context, String detail)
    {
        this.context = context;
        this.detail = detail;
    }

    public String getContext()
    {
        return this.context;
    }

    public String getDetail()
    {
        return this.detail;
    }

}
