package com.quabelor.rest.validation.exceptionmapper;

import com.mitebex.apex.web.messages.UserMessageType;
import com.quabelor.rest.validation.exception.ExceptionType;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import org.jboss.resteasy.spi.BadRequestException;

/**
 * This class is responsible for mapping all BadRequestExceptions for this application.
 * The exception handler will try to create a response and then log a web service audit for a failed transaction.
 */
public class BadRequestExceptionMapper extends DataExceptionMapperBase implements ExceptionMapper<BadRequestException>
{

  /**
   * The exception mapper for the runtime exception that allows conversion from a runtime exception to a generic http response that can be returned
   *
   * @param exception The runtime exception that is being mapped to a http response
   * @return The built http response
   */
  @Override
  public Response toResponse(BadRequestException exception)
  {

    return createResponse(exception, HttpServletResponse.SC_BAD_REQUEST, ExceptionType.DATA_FORMAT_ERROR.toString(), UserMessageType.REST_ERROR_DESERIALIZATION, true);
  }

}
