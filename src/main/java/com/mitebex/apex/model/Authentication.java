package com.mitebex.apex.model;

/**
 * Outcome of a web login attempt: the authenticated person, or a message explaining the failure.
 */
public interface Authentication {

    Person getAuthenticatedPerson();

    String getAuthenticationMessage();
}
