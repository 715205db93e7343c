package com.mitebex.apex.web.cocoon.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.filter.GenericFilterBean;

/**
 *
 * This filter simply overrides the <code>doFilter</code> method so that
 * every request it handles is forwarded to the sign-on page
 */

public class DontDisplayFilter extends GenericFilterBean {

    /**
     * DontDisplayFilter.doFilter
     * Always forwards to the sign on page.
     * @param req, ServletRequest
     * @param resp, ServletResponse
     * @param next, FilterChain
     * @throws ServletException, IOException
     */

    public final void doFilter(ServletRequest req, ServletResponse resp, FilterChain next) throws ServletException, IOException {

        String redirect2SignOn = "/" + extractPrefix(req) + "/signOn.do";
        RequestDispatcher rd = getServletContext().getRequestDispatcher(redirect2SignOn);
        rd.forward(req, resp);
    }

    private String extractPrefix(ServletRequest req) {
        String value = "telviro"; //default to AP
        if(req instanceof HttpServletRequest) {
            HttpServletRequest httpReq = (HttpServletRequest) req;
            if(httpReq.getServletPath().contains("quabelor")) {
                value = "quabelor";
            }
        }
        return value;
    }

}
