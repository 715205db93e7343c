/*
 * RESTEasy pre-process interceptor that runs before each resource method. Returning a
 * ServerResponse would end the request with that response instead of invoking the method. This one
 * returns null for every request, so each call reaches its resource method.
 */
package com.quabelor.rest;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;

import org.jboss.resteasy.annotations.interception.ServerInterceptor;
import org.jboss.resteasy.core.ResourceMethod;
import org.jboss.resteasy.core.ServerResponse;
import org.jboss.resteasy.spi.Failure;
import org.jboss.resteasy.spi.HttpRequest;
import org.jboss.resteasy.spi.interception.PreProcessInterceptor;

@Provider
@ServerInterceptor
public class ResourcePermissionChecker implements PreProcessInterceptor {

    @Context
    private HttpServletRequest servletRequest;

    @Context
    private ServletContext servletContext;

    @Override
    public ServerResponse preProcess(HttpRequest request, ResourceMethod method) throws Failure, WebApplicationException {
        // null lets every request continue
        return null;
    }

}
