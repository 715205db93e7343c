/*
 * Maps a RESTEasy ReaderException to a 400 DATA_FORMAT_ERROR response through the shared
 * createResponse.
 */
package com.quabelor.rest.validation.exceptionmapper;

import com.mitebex.apex.web.messages.UserMessageType;
import com.quabelor.rest.validation.exception.ExceptionType;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.jboss.resteasy.spi.ReaderException;

@Provider
public class ReaderExceptionMapper extends DataExceptionMapperBase implements ExceptionMapper<ReaderException>
{

    @Override
    public Response toResponse(ReaderException exception)
    {
        // showDetails true puts the exception's own message in one detail at path "$", next to the
        // localized deserialization message.
        return createResponse(exception, HttpServletResponse.SC_BAD_REQUEST, ExceptionType.DATA_FORMAT_ERROR.toString(), UserMessageType.REST_ERROR_DESERIALIZATION, true);

    }
}
