package com.mitebex.apex.access;

/**
 * The standard administrative group implementation, such as the built-in web service user group.
 */
public class DefaultAdministrativeGroupImpl extends AdministrativeGroup {

    public DefaultAdministrativeGroupImpl() {
    }
}
