package com.mitebex.apex.model;

/**
 * Default {@link Authentication}: holds the authenticated person or the failure message.
 */
public class AuthenticationImpl implements Authentication {

    private Person authenticatedPerson;

    private String authenticationMessage;

    public AuthenticationImpl() {
    }

    /**
     * Creates a failed authentication carrying the given message.
     */
    public AuthenticationImpl(String authenticationMessage) {
        this.authenticationMessage = authenticationMessage;
    }

    /**
     * Creates a successful authentication for the given person.
     */
    public AuthenticationImpl(Person authenticatedPerson) {
        this.authenticatedPerson = authenticatedPerson;
    }

    public Person getAuthenticatedPerson() {
        return authenticatedPerson;
    }

    public void setAuthenticatedPerson(Person authenticatedPerson) {
        this.authenticatedPerson = authenticatedPerson;
    }

    public String getAuthenticationMessage() {
        return authenticationMessage;
    }

    public void setAuthenticationMessage(String authenticationMessage) {
        this.authenticationMessage = authenticationMessage;
    }
}
