package com.mitebex.apex.model;

/**
 * How a person's web login is checked: against the local password, an LDAP directory or single sign-on.
 */
public enum CredentialType {
    NATIVE,
    LDAP,
    SSO
}
