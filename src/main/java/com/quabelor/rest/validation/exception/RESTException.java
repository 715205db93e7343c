package com.quabelor.rest.validation.exception;

import javax.servlet.http.HttpServletResponse;

import org.jboss.resteasy.spi.ApplicationException;

/**
 * Base class for REST errors. Carries the HTTP status and the ExceptionType
 * that are used to build the error response returned to the caller.
 */
public class RESTException extends ApplicationException {
  private static final long serialVersionUID = 1L;

  protected String message;

  /**
   * The ExceptionType indicates what type of exception is being throw so that developers using the rest service
   * can more easily diagnose issues
   */
  protected ExceptionType type = ExceptionType.INTERNAL_SERVER_ERROR;

  /**
   * The HttpStatus that is to be used in the response of this exception
   */
  protected int status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;

  /**
   * @param message The user message that describes why this exception was thrown
   */
  public RESTException(String message) {
    super(new Throwable(message));
    this.message = message;
  }

  public RESTException(RESTException anotherRestException) {
    super(anotherRestException);
    this.message = anotherRestException.getMessage();
  }

  public int getStatus() {
    return status;
  }

  public ExceptionType getType() {
    return type;
  }

  @Override
  public String getMessage() {
    return message;
  }
}
