package com.quabelor.rest.validation.exceptionmapper;

import com.google.gson.Gson;
import com.mitebex.apex.web.messages.UserMessageType;
import com.quabelor.rest.util.RestResourceUtility;
import com.quabelor.rest.validation.json.Error;
import com.quabelor.rest.validation.json.ErrorDetails;

import java.util.ArrayList;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.jboss.resteasy.core.ServerResponse;

/**
 * This class contains methods that are common to all of the exception mapper classes.
 * Including logging, creating responses, and other common values.
 */
public abstract class DataExceptionMapperBase
{
  private static final Logger LOGGER = Logger.getLogger(DataExceptionMapperBase.class);

  @Context
  private HttpServletRequest request;

  @Context
  private ServletContext servletContext;

  /**
   * Implements the common response behavior for all exception mappers.
   * This method will generate then return the response object that is to be brought back as a result if there was an exception.
   *
   * @param exception      The exception that was thrown to cause this exception
   * @param status         This is the HTTP status code that will be set on the response object.
   * @param errorType      The type of error that will be part of the response that describes what kind of error happened
   * @param messageType    This is the message type that is used to generate the user message for the error that occurred
   * @param showDetails    This boolean indicates if that objects message should be brought back as the detail of the exception.
   *                       If this boolean is not set to true, a generic message will be returned to the user.
   * @return A response object that can be returned as a result of this request
   */
  protected Response createResponse(RuntimeException exception, int status, String errorType, UserMessageType messageType, boolean showDetails)
  {
    Error err = new Error();
    err.setType(errorType);
    err.setMessage(RestResourceUtility.getMessage(this.servletContext, this.request, messageType));

    if (showDetails)
    {
      ArrayList<ErrorDetails> errorDetails = new ArrayList<ErrorDetails>();
      errorDetails.add(new ErrorDetails("$", exception.getMessage()));
      err.setErrorDetails(errorDetails);
    }

    return generateResponse(exception, status, new Gson().toJson(err));
  }

  /**
   * This method will generate the response object that is to be brought back as a result if there was an exception.
   *
   * @param exception The exception that was thrown to cause this exception
   * @param status    This is the HTTP status code that will be set on the response object.
   * @param entity    This is the json object that is going to be brought back as part of the response.
   * @return A response object that can be returned as a result
   */
  protected Response generateResponse(RuntimeException exception, int status, Object entity)
  {
    ServerResponse response = new ServerResponse();

    response.setEntity(entity);
    response.setStatus(status);
    //Do audit
    RestResourceUtility.doWebServiceAudit(servletContext, request, status);

    //Log information
    LOGGER.warn("REST resource exception: " + exception.getMessage(), exception.getCause());

    return response;
  }

}
