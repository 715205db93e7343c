/*
 * Turns a RESTEasy ApplicationException into a JSON error response, choosing the body by the
 * exception's cause. A cause that is not a RESTException gets a generic 500 body from the base
 * class. A DataValidationException cause gets a message plus a list of details, and any other
 * RESTException gets only its type and message. The base class's generateResponse then sets the
 * status, audits the call and logs the exception.
 */
package com.quabelor.rest.validation.exceptionmapper;

import com.google.gson.Gson;
import com.mitebex.apex.web.messages.UserMessageType;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.rest.util.RestResourceUtility;
import com.quabelor.rest.validation.ValidationResult;
import com.quabelor.rest.validation.exception.DataValidationException;
import com.quabelor.rest.validation.exception.ExceptionType;
import com.quabelor.rest.validation.exception.RESTException;
import com.quabelor.rest.validation.exception.ValidationException;
import com.quabelor.rest.validation.json.Error;
import com.quabelor.rest.validation.json.ErrorDetails;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.jboss.resteasy.spi.ApplicationException;

@Provider
public class ApplicationExceptionMapper extends DataExceptionMapperBase implements ExceptionMapper<ApplicationException>
{
    /*
     * Separates the validation result type from its context in the reported JSON path
     */
    private static final String DELIMITER = "/";

    /**
     * Injected per request and passed to RestResourceUtility.getValidationMessage with each
     * result's key and arguments to build its detail text.
     */
    @Context
    private HttpServletRequest servletRequest;
    @Override
    public Response toResponse(ApplicationException exception)
    {
        //Only a RESTException cause produces a specific error response
        Throwable origin = exception.getCause();

        // A null cause also fails instanceof and ends here; showDetails false keeps the
        // exception's own text out of the body.
        if(!(origin instanceof RESTException))
        {
            return createResponse(exception, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ExceptionType.INTERNAL_SERVER_ERROR.toString(), UserMessageType.REST_ERROR_INTERNAL_ERROR, false);
        }

        RESTException cause = (RESTException)origin;

        String entity;
        if(cause instanceof DataValidationException)
        {
            entity = formatDataExceptionError((DataValidationException) origin);
        }
        else
        {
            //For any other exceptions we will generate the rest error wrapper that the caller can use to determine what happened.
            RESTException otherRest = (RESTException)origin;
            // Non-data errors get no detail list, only the type and message their subclass set,
            // for example NOT_FOUND_ERROR for a NotFoundException.
            Error err = new Error();
            err.setType(otherRest.getType().toString());
            err.setMessage(otherRest.getMessage());

            Gson gson = new Gson();

            entity = gson.toJson(err);


        }

        // The status comes from the cause, not the wrapper: a ConflictException cause yields 409.
        return generateResponse(exception, cause.getStatus(), entity);
    }

    /**
     * Entries are added in a fixed order: first the one entry from addExceptionDetail, then one
     * entry for each error result of the wrapped ValidationException.
     */
    private String formatDataExceptionError(DataValidationException dataException)
    {
        Gson gson = new Gson();

        Error err = new Error();
        err.setType(dataException.getType().toString());
        err.setMessage(dataException.getMessage());

        ArrayList<ErrorDetails> errorDetails = new ArrayList<ErrorDetails>();

        // addExceptionDetail sets context and detail together, so only the context is checked
        // here, and the detail may still be null.
        if(!StringUtility.isEmptyString(dataException.getContext()))
        {
            ErrorDetails detail = new ErrorDetails(dataException.getContext(), dataException.getDetail());

            errorDetails.add(detail);
        }

        //process the validation results if they exist
        ValidationException validationException = dataException.getValidationException();
        // A missing exception, missing results or an empty error list skips the loop, leaving only
        // the manual entry if there is one.
        if (validationException != null && validationException.getValidationResults() != null && !validationException.getValidationResults().getErrorResults().isEmpty())
        {
            List<ValidationResult> validationExceptions = validationException.getValidationResults().getErrorResults();
            for (ValidationResult validationResult : validationExceptions)
            {
                // The path is the type, a slash, then the context: type Address with context zip
                // gives Address/zip, a null context gives Address/, and a null type leaves the
                // context alone.
                String jsonPath = (validationResult.getContext() == null) ? "" : validationResult.getContext();
                if (validationResult.getType() != null)
                {
                    jsonPath = validationResult.getType() + DELIMITER + jsonPath;
                }

                String details = RestResourceUtility.getValidationMessage(servletRequest, validationResult.getKey(), validationResult.getMessageArgs());

                ErrorDetails detail = new ErrorDetails(jsonPath, details);
                errorDetails.add(detail);
            }
        }
        if (errorDetails.size() > 0)
        {
            err.setErrorDetails(errorDetails);
        }

        String jsonResponse = gson.toJson(err);

        return jsonResponse;
    }
}
