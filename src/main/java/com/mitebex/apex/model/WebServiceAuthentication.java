package com.mitebex.apex.model;

/**
 * Outcome of a web service login: the authenticated web service user, or a message explaining the failure.
 */
public class WebServiceAuthentication {

    private WebServiceUser authenticatedWebServiceUser;

    private String authenticationMessage;

    public WebServiceAuthentication() {
    }

    public WebServiceAuthentication(WebServiceUser authenticatedWebServiceUser) {
        this.authenticatedWebServiceUser = authenticatedWebServiceUser;
    }

    public WebServiceAuthentication(String authenticationMessage) {
        this.authenticationMessage = authenticationMessage;
    }

    public WebServiceUser getAuthenticatedWebServiceUser() {
        return authenticatedWebServiceUser;
    }

    public String getAuthenticationMessage() {
        return authenticationMessage;
    }
}
