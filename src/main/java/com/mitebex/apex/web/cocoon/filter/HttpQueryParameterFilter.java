/*
 * Decrypts incoming query parameters and rewrites outgoing URLs for every request. The request is
 * wrapped so that parameters decrypted by the HttpQueryCryptor take precedence over the raw ones
 * and the decrypted query string is returned. The response is wrapped so that encodeURL and
 * encodeRedirectURL add the session ID and then either a per-session token or the user and company
 * ids, and finally pass the result to the cryptor. If either wrapper cannot be built, the client
 * gets 400 Bad Request and the chain is not continued.
 */
package com.mitebex.apex.web.cocoon.filter;

import com.mitebex.apex.web.cocoon.filter.query.HttpQueryCryptor;
import com.mitebex.apex.web.cocoon.filter.query.UrlAccessGuard;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

import org.springframework.web.filter.OncePerRequestFilter;

public class HttpQueryParameterFilter extends OncePerRequestFilter {


    /**
     * Both append flags default to true; when one is false, that id is never added to outgoing
     * URLs.
     */
    private boolean appendCompanyId = true;
    private boolean appendUserId = true;
    /**
     * Used by both wrappers: it decrypts the incoming request and encodes outgoing URLs.
     */
    private HttpQueryCryptor queryStringCryptor;
    /**
     * Supplies the token value, the parameter names and the session attribute keys used when
     * appending the token and ids to URLs.
     */
    private UrlAccessGuard urlAccessGuard;


    public boolean isAppendCompanyId() {
        return appendCompanyId;
    }

    public void setAppendCompanyId(boolean appendCompanyId) {
        this.appendCompanyId = appendCompanyId;
    }

    public boolean isAppendUserId() {
        return appendUserId;
    }

    public void setAppendUserId(boolean appendUserId) {
        this.appendUserId = appendUserId;
    }

    public HttpQueryCryptor getQueryStringCryptor() {
        return queryStringCryptor;
    }

    public void setQueryStringCryptor(HttpQueryCryptor queryStringCryptor) {
        this.queryStringCryptor = queryStringCryptor;
    }

    public UrlAccessGuard getUrlAccessGuard() {
        return urlAccessGuard;
    }

    public void setUrlAccessGuard(UrlAccessGuard urlAccessGuard) {
        this.urlAccessGuard = urlAccessGuard;
    }

    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
                                    FilterChain filterChain) throws ServletException, IOException {
        ProcessedQueryHttpServletRequestWrapper requestWrapper = null;
        ProcessedQueryHttpServletResponseWrapper responseWrapper = null;
        // Any exception from building either wrapper, including a decryption failure, is handled
        // below as a bad request.
        try {
            requestWrapper = new ProcessedQueryHttpServletRequestWrapper(request,queryStringCryptor);
            responseWrapper = new ProcessedQueryHttpServletResponseWrapper(response,request,queryStringCryptor);
        } catch(Exception ex) {
            // Details go to the inherited logger only at debug level; getSession(false) avoids
            // creating a session just to log the user id.
            if(logger.isDebugEnabled()) {
                logger.debug("HttpQueryParameterFilter: parameter decryption failure for session");
                HttpSession session = request.getSession(false);
                if(session != null) {
                    logger.debug("User Id: "+session.getAttribute("loggedInUserId"));
                }
                logger.debug(request.getRequestURL()+"?"+request.getQueryString());
            }
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        }

        // After any failure at least the response wrapper is null, so the chain is skipped once
        // the 400 has been sent.
        if(requestWrapper != null && responseWrapper != null) {
            filterChain.doFilter(requestWrapper,responseWrapper);
        }
    }

    /**
     * Presents decrypted parameters first: a name found in the decrypted map is answered from it,
     * otherwise the call falls through to the wrapped request. Map values are read as String
     * arrays.
     */
    private class ProcessedQueryHttpServletRequestWrapper extends HttpServletRequestWrapper {

        private HashMap<String,Object> requestMap;
        private String queryString;

        public ProcessedQueryHttpServletRequestWrapper(HttpServletRequest request, HttpQueryCryptor queryStringCryptor) throws Exception {
            super(request);
            // Both decryptions run once, at construction, and every later lookup uses these stored
            // results.
            requestMap = queryStringCryptor.decryptURL(request);
            queryString = queryStringCryptor.decryptQueryString(request);
        }

        private HashMap<String,Object> getRequestMap() {
            // If decryptURL returned null, an empty map replaces it on first use so lookups fall
            // through to the underlying request.
            if(requestMap == null) {
                requestMap = new HashMap<String,Object>();
            }
            return requestMap;
        }

        public String getQueryString() {
            return queryString;
        }

        public Object get(String s) {
            if(getRequestMap().containsKey(s)) {
                return getRequestMap().get(s);
            } else {
                return getRequest().getParameter(s);
            }
        }

        public Enumeration getParameterNames() {
            // With no decrypted names the original enumeration is returned; otherwise decrypted
            // names are listed first, followed by the raw parameter names.
            if(getRequestMap().keySet().isEmpty()) {
                return getRequest().getParameterNames();
            } else {
                Vector keys = new Vector();
                keys.addAll(getRequestMap().keySet());
                keys.addAll(getRequest().getParameterMap().keySet());
                return keys.elements();
            }
        }

        public String getParameter(String name) {
            if(getRequestMap().containsKey(name)) {
                return getParameterValues(name)[0];
            } else {
                return getRequest().getParameter(name);
            }
        }

        public String[] getParameterValues(String name) {
            if(getRequestMap().containsKey(name)) {
                return (String[])getRequestMap().get(name);
            } else {
                return getRequest().getParameterValues(name);
            }
        }
    }

    /**
     * Rewrites URLs produced by the application. Each encode method first adds the container's
     * session ID when needed, then appends the token or ids, then lets the cryptor encode the
     * result, falling back to the unencrypted URL if the cryptor throws.
     */
    private class ProcessedQueryHttpServletResponseWrapper extends HttpServletResponseWrapper {

        private static final String QUERY_STRING_DELIMITER = ";";
        private static final String QUERY_STRING_INDICATOR = "?";
        private final HttpQueryCryptor queryStringCryptor;
        private final HttpServletRequest request;
        private final boolean disableSessionEncoding;


        public ProcessedQueryHttpServletResponseWrapper(HttpServletResponse response, HttpServletRequest request, HttpQueryCryptor queryStringCryptor) {
            super(response);
            this.queryStringCryptor = queryStringCryptor;
            this.request = request;
            // Setting the system property jetty.session.url to "none" turns off session-ID
            // rewriting for all URLs; any other value, or no value, leaves it on.
            String urlProperty = System.getProperty("jetty.session.url");
            disableSessionEncoding = ((urlProperty != null) && ("none".equals(urlProperty)));
        }

        private HttpServletResponse getHttpResponse() {
            return (HttpServletResponse)this.getResponse();
        }

        public String encodeURL(String url) {
            String encodedURL = url;
            // getSession(false) creates no session; without one, neither the session ID nor any
            // token is added, and the cryptor receives a null session ID.
            HttpSession session = request.getSession(false);
            String sessionID = (session != null) ? session.getId() : null;
            // Encode URL only if the url doesn't already contain the session ID
            if(!disableSessionEncoding && (sessionID != null) && (url.indexOf(sessionID) < 0)) {
                // Delegates to the container only when a session exists and its ID does not
                // already appear in the URL, so the ID is not added twice.
                encodedURL = getHttpResponse().encodeURL(url);
            }

            encodedURL = addCSRFToken(session, encodedURL);

            try {
                // On failure the session-encoded URL with any appended parameters is returned, so
                // links still work unencrypted.
                return queryStringCryptor.encodeURL(sessionID,encodedURL);
            } catch(Exception ex) {
                if(logger.isDebugEnabled()) {
                    logger.debug(ex);
                    logger.debug("HttpQueryParameterFilter: parameter encryption failure for session");
                    logger.debug(url);
                }
                return encodedURL;
            }
        }

        /**
         * Follows the same steps as encodeURL, using the container's and the cryptor's redirect
         * variants.
         */
        public String encodeRedirectURL(String url) {
            String encodedURL = url;
            HttpSession session = request.getSession(false);
            String sessionID = (session != null) ? session.getId() : null;
            // Encode URL only if the url doesn't already contain the session ID
            if(!disableSessionEncoding && (sessionID != null) && (url.indexOf(sessionID) < 0)) {
                encodedURL = getHttpResponse().encodeRedirectURL(url);
            }

            encodedURL = addCSRFToken(session, encodedURL);

            try {
                return queryStringCryptor.encodeRedirectURL(sessionID,encodedURL);
            } catch(Exception ex) {
                if(logger.isDebugEnabled()) {
                    logger.debug(ex);
                    logger.debug("HttpQueryParameterFilter: parameter encryption failure for session");
                    logger.debug(url);
                }

                return encodedURL;
            }
        }

        private String addCSRFToken(HttpSession session, String encodedURL) {
            // Append tokens only if the Url is not pre-encoded
            if(session != null && !queryStringCryptor.isEncoded(encodedURL)) {
                // When secure-random tokens are in use and the session has a token, only the token
                // is appended and the user and company ids are skipped; with no token value the
                // code falls through to appending the ids. Example: "/a" becomes "/a?<token
                // name>=<value>", while "/a?x=1" becomes "/a?x=1;<token name>=<value>".
                if(getUrlAccessGuard().isUseSecureRandom()) {
                    String csrfTokenValue = getUrlAccessGuard().getTokenValue(session);
                    if(csrfTokenValue != null) {
                        if(encodedURL.indexOf(QUERY_STRING_INDICATOR) == -1) {
                            return encodedURL + QUERY_STRING_INDICATOR + getUrlAccessGuard().getRngTokenName() + "=" + csrfTokenValue;
                        } else {
                            return encodedURL + QUERY_STRING_DELIMITER + getUrlAccessGuard().getRngTokenName() + "=" + csrfTokenValue;
                        }
                    }
                }
                // The user id is appended first and the company id second, so "/a" becomes
                // "/a?<user name>=<user id>;<company name>=<company id>" when both apply.
                return appendCompanyId(session, appendUserId(session, encodedURL));
            }
            return encodedURL;
        }


        private String appendCompanyId(HttpSession session, String encodedURL) {
            // The id is added only for sessions whose super-admin attribute is present and false;
            // a missing attribute also leaves the URL unchanged.
            if( (session != null) && isAppendCompanyId() && !queryStringCryptor.isEncoded(encodedURL)) {
                Boolean superAdmin = (Boolean)session.getAttribute(getUrlAccessGuard().getSuperAdminSessionKey());
                if( (superAdmin != null) && (!superAdmin) ) {
                    // The company id must be stored in the session as a String; a null value only
                    // logs at debug level and leaves the URL as it is.
                    String companyId = (String)session.getAttribute(getUrlAccessGuard().getCompanySessionKey());
                    if(companyId == null) {
                        logger.debug("HttpQueryParameterFilter: could not find company id for current session");
                        return encodedURL;
                    } else {
                        if(encodedURL.indexOf(QUERY_STRING_INDICATOR) == -1) {
                            return encodedURL + QUERY_STRING_INDICATOR + getUrlAccessGuard().getCompanyTokenName() + "=" + companyId;
                        } else {
                            return encodedURL + QUERY_STRING_DELIMITER + getUrlAccessGuard().getCompanyTokenName() + "=" + companyId;
                        }
                    }
                } else {
                    logger.debug("HttpQueryParameterFilter: super admin does not require company id in URL");
                    return encodedURL;
                }
            } else {
                return encodedURL;
            }
        }

        private String appendUserId(HttpSession session, String encodedURL) {
            if( (session != null) && isAppendUserId() && !queryStringCryptor.isEncoded(encodedURL) ) {
                Boolean superAdmin = (Boolean)session.getAttribute(getUrlAccessGuard().getSuperAdminSessionKey());
                if( (superAdmin != null) && (!superAdmin) ) {
                    String userId = (String)session.getAttribute(getUrlAccessGuard().getUserSessionKey());
                    if(userId == null) {
                        logger.debug("HttpQueryParameterFilter: could not find user id for current session");
                        return encodedURL;
                    } else {
                        if(encodedURL.indexOf(QUERY_STRING_INDICATOR) == -1) {
                            return encodedURL + QUERY_STRING_INDICATOR + getUrlAccessGuard().getUserTokenName() + "=" + userId;
                        } else {
                            return encodedURL + QUERY_STRING_DELIMITER + getUrlAccessGuard().getUserTokenName() + "=" + userId;
                        }
                    }
                } else {
                    logger.debug("HttpQueryParameterFilter: super admin does not require company id in URL");
                    return encodedURL;
                }
            } else {
                return encodedURL;
            }
        }

    }

}
