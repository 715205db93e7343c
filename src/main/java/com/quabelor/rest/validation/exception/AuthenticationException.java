/*
 * Signals an unauthenticated caller with a fixed message, HTTP 401 and AUTHENTICATION_ERROR,
 * replacing the 500 and INTERNAL_SERVER_ERROR defaults set in RESTException.
 */
package com.quabelor.rest.validation.exception;

import javax.servlet.http.HttpServletResponse;

/**
 * Thrown when the user is not authenticated.
 */
public class AuthenticationException extends RESTException 
{
  private static final long serialVersionUID = 1L;
  private static final String TECHNICAL_MESSAGE = "User is not authenticated.";

  public AuthenticationException()
  {
    super(TECHNICAL_MESSAGE);
    status = HttpServletResponse.SC_UNAUTHORIZED;
    type = ExceptionType.AUTHENTICATION_ERROR;
  }
}
