package com.mitebex.apex.model.agent.integration;

import com.mitebex.apex.access.AdministrativeGroup;

import java.util.Set;

/**
 * An integration service and the administrative groups (roles) allowed to use it.
 */
public interface IntegrationService {

    boolean getAnyRoleAccess();

    void setAnyRoleAccess(boolean anyRoleAccess);

    void setRoles(Set<AdministrativeGroup> roles);
}
