/*
 * Links a web service account to its organization and the administrative groups assigned to it.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.location.Organization;

import java.util.HashSet;
import java.util.Set;

/**
 * Default {@link WebServiceUser}.
 */
public class WebServiceUserImpl implements WebServiceUser {

    private Long id;
    private Organization organization;
    /**
     * Starts as an empty set, so a new user never returns null from getAdministrativeGroups.
     * setAdministrativeGroups stores the given set itself, so passing null makes the getter return
     * null.
     */
    private Set<AdministrativeGroup> administrativeGroups = new HashSet<AdministrativeGroup>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Set<AdministrativeGroup> getAdministrativeGroups() {
        return administrativeGroups;
    }

    public void setAdministrativeGroups(Set<AdministrativeGroup> administrativeGroups) {
        this.administrativeGroups = administrativeGroups;
    }
}
