/*
 * Plain holder for a team template's id, name and owning organization. It applies no checks to any
 * value, so a template whose organization was never set simply reports null.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;

/**
 * A named team template of a company.
 */
public class TeamTemplate {

    private Long id;
    private String name;
    private Organization organization;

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

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }
}
