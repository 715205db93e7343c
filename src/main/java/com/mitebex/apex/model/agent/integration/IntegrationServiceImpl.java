/*
 * Describes a named integration service inside an event domain, with a flag for access by any role
 * and a set of allowed roles. No method here combines the flag with the roles.
 */
package com.mitebex.apex.model.agent.integration;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.EventDomain;

import java.util.HashSet;
import java.util.Set;

/**
 * A named service of an event domain through which an integration agent injects events, with the roles that may use it.
 */
public class IntegrationServiceImpl implements IntegrationService {

    private Long id;
    private String name;
    private EventDomain eventDomain;
    /**
     * Defaults to true, so a new service reports any-role access while its role set is still
     * empty.
     */
    private boolean anyRoleAccess = true;
    /**
     * Empty by default; setRoles stores the given set itself, and a null argument makes getRoles
     * return null.
     */
    private Set<AdministrativeGroup> roles = new HashSet<AdministrativeGroup>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EventDomain getEventDomain() {
        return eventDomain;
    }

    public void setEventDomain(EventDomain eventDomain) {
        this.eventDomain = eventDomain;
    }

    public boolean getAnyRoleAccess() {
        return anyRoleAccess;
    }

    public void setAnyRoleAccess(boolean anyRoleAccess) {
        this.anyRoleAccess = anyRoleAccess;
    }

    public Set<AdministrativeGroup> getRoles() {
        return roles;
    }

    public void setRoles(Set<AdministrativeGroup> roles) {
        this.roles = roles;
    }
}
