package com.quabelor.rest.validation.exception;

import javax.servlet.http.HttpServletResponse;

/**
 * Thrown when the requested resource cannot be found.
 */
public class NotFoundException extends RESTException {

  /**
   * @param message The user friendly message
   */
  public NotFoundException(String message) {
    super(message);

    this.type = ExceptionType.NOT_FOUND_ERROR;
    this.status = HttpServletResponse.SC_NOT_FOUND;
  }
}
