/*
 * RESTEasy post-process interceptor that runs after each resource method. When a request's URI
 * contains "/reapi", it passes the request and the response status to
 * RestResourceUtility.doWebServiceAudit.
 */
package com.quabelor.rest;

import com.quabelor.rest.util.RestResourceUtility;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

import org.jboss.resteasy.annotations.interception.ServerInterceptor;
import org.jboss.resteasy.core.ServerResponse;
import org.jboss.resteasy.spi.interception.PostProcessInterceptor;

@Provider
@ServerInterceptor
public class ResourceAuditor implements PostProcessInterceptor {

    @Context
    private HttpServletRequest servletRequest;

    @Context
    private ServletContext servletContext;

    @Override
    public void postProcess(ServerResponse response) {
        // indexOf matches the substring at any position in the URI, not only as a path prefix.
        if (servletRequest.getRequestURI().indexOf("/reapi") >= 0) {
            RestResourceUtility.doWebServiceAudit(servletContext,
                                                  servletRequest,
                                                  response.getStatus());
        }
    }
}
