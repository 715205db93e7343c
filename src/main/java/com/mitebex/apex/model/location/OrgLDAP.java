package com.mitebex.apex.model.location;

/**
 * An LDAP directory an organization uses to authenticate its users.
 */
public interface OrgLDAP {
}
