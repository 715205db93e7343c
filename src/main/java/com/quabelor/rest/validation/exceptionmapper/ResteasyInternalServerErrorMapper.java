/*
 * Maps a RESTEasy InternalServerErrorException to a 500 INTERNAL_SERVER_ERROR response through the
 * shared createResponse, which also audits the call and logs the exception.
 */
package com.quabelor.rest.validation.exceptionmapper;

import com.mitebex.apex.web.messages.UserMessageType;
import com.quabelor.rest.validation.exception.ExceptionType;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.jboss.resteasy.spi.InternalServerErrorException;

@Provider
public class ResteasyInternalServerErrorMapper extends DataExceptionMapperBase implements ExceptionMapper<InternalServerErrorException>
{

    @Override
    public Response toResponse(InternalServerErrorException exception)
    {

        // With showDetails false, the body holds only the generic localized internal-error message
        // and never the exception's own text.
        return createResponse(exception, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ExceptionType.INTERNAL_SERVER_ERROR.toString(), UserMessageType.REST_ERROR_INTERNAL_ERROR, false);
    }

}
