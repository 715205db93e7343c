/*
 * Base class for JAX-RS resources: the container injects the servlet request, response and
 * context, and subclasses reach the current user and shared services through protected getters.
 * There are two ways to find the user. getLoggedInUser resolves a user id held in the session and
 * caches the result. getWebServiceUser authenticates credentials sent as request parameters. Both
 * store the resolved person as a request attribute under RestResourceUtility.PERSON, while
 * getRESTLoggedInUser reads the attribute named "person". WebUIUtility is fetched lazily from the
 * servlet context. Each cache lives as long as the resource instance.
 */
package com.quabelor.rest;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.WebServiceAuthentication;
import com.mitebex.apex.model.WebServiceUser;
import com.mitebex.apex.model.WebServiceUserImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.web.cocoon.actions.WebUIUtility;
import com.mitebex.apex.web.messages.UserMessageType;
import com.quabelor.rest.util.RestResourceUtility;
import com.quabelor.rest.validation.exception.DataValidationException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Context;

/**
 * This basic implementation provides access to the HttpServletRequest as well
 * as storing details of the logged in user when available.
 *
 */
public abstract class BaseResource {

    public static final String PARA_USER_NAME = "username";

    public static final String PARA_PASSWORD = "password";

    public static final String PARA_COMPANY_NAME = "companyName";

    /**
     * Session attribute holding the user id as a String; getLoggedInUser parses it with
     * Long.parseLong, so a non-numeric value throws NumberFormatException.
     */
    private static final String USER_ID = "loggedInUserId";

    @Context
    private HttpServletRequest request;

    @Context
    private HttpServletResponse response;

    @Context
    private ServletContext servletContext;

    /**
     * Cached only once a person is found; while the session holds no id, every call repeats the
     * session lookup.
     */
    private Person loggedInUser;

    private WebServiceUser webServiceUser;

    private WebUIUtility webUIUtility;

    protected HttpServletRequest getRequest() {
        return request;
    }

    protected HttpServletResponse getResponse() {
        return response;
    }

    protected ServletContext getServletContext() {
        return servletContext;
    }

    protected Person getRESTLoggedInUser() {
        // Returns null when nothing has set the "person" attribute on this request.
        return (Person) request.getAttribute("person");
    }

    protected WebServiceUser getWebServiceUser() {
        if (null == webServiceUser) {
            String username = request.getParameter(PARA_USER_NAME);
            String password = request.getParameter(PARA_PASSWORD);
            String companyName = request.getParameter(PARA_COMPANY_NAME);
            // All three parameters must be present; otherwise no authentication is attempted, null
            // is returned, and the next call checks the parameters again.
            if (null != username && null != password && null != companyName) {
                WebServiceAuthentication auth = getWebUtility().getAuthenticationService().authenticateWebServiceLogin(username, password, companyName);
                webServiceUser = auth.getAuthenticatedWebServiceUser();
                if (null != webServiceUser) {
                    // Loads the person by the web service user's id, which requires the returned
                    // user to be a WebServiceUserImpl.
                    request.setAttribute(RestResourceUtility.PERSON, getWebUtility().getPersonService().getPerson(((WebServiceUserImpl) webServiceUser).getId()));
                }
            }
        }
        return webServiceUser;
    }

    protected Person getLoggedInUser() {
        if (null == loggedInUser) {
            String userId = (String) getRequest().getSession().getAttribute(USER_ID);
            if (null != userId) {
                loggedInUser = getWebUtility().getPersonService().getPerson(Long.parseLong(userId));
                // Publishes the session user on the request so code reading that attribute later
                // in the request sees it.
                request.setAttribute(RestResourceUtility.PERSON, loggedInUser);
                // force lazy loading
                loggedInUser.getFirstName();
                // Touching the organization's name loads it as well; this step expects every
                // person to have an organization.
                Organization organization = loggedInUser.getOrganization();
                organization.getName();
            }
        }
        return loggedInUser;
    }

    protected Organization getOrganization() {
        Organization organization = null;
        Person user = getLoggedInUser();
        if (user != null) {
            organization = user.getOrganization();
        }
        // The session user is resolved first, which also sets the request attribute. When the
        // "person" attribute is set, it decides the organization. If that attribute is null,
        // IllegalArgumentException is thrown.
        user = getRESTLoggedInUser();
        if (user != null) {
            organization = user.getOrganization();
        }
        if (null == user) {
            String msg = "Anonymous web service access is disabled. User cannot be null";
            throw new IllegalArgumentException(msg);
        }
        return organization;
    }

    protected WebUIUtility getWebUtility() {
        // setWebUIUtility can supply an instance beforehand; otherwise the first call fetches it
        // from the servlet context.
        if (null == webUIUtility) {
            webUIUtility = RestResourceUtility.getWebUIUtility(servletContext);
        }
        return webUIUtility;
    }

    protected void setWebUIUtility(WebUIUtility webUIUtility) {
        this.webUIUtility = webUIUtility;
    }

    protected String getRESTMessage(UserMessageType type, Object... params) {
        // The language comes from the locale of the "person" attribute's preferred language, so
        // that attribute must be set before this is called.
        String language = getRESTLoggedInUser().getPreferredLanguage().getLanguage().getLocale();
        return getWebUtility().getUserMessageService().getMessage(language, type, params);
    }

    protected DataValidationException createDataException(UserMessageType key, String context, UserMessageType detail, Object... params) {
        // The detail text is resolved first with params; the key message itself is then looked up
        // without params.
        return createDataException(key, context, getRESTMessage(detail, params));
    }

    protected DataValidationException createDataException(UserMessageType key, String context, String detail) {
        // The exception message is the localized key text, and the context and detail are attached
        // as one entry.
        DataValidationException exception = new DataValidationException(getRESTMessage(key));
        exception.addExceptionDetail(context, detail);
        return exception;
    }
}
