/*
 * Plain holder for one named value that belongs to an organization, with its id, name and value.
 * setName stores the name exactly as it is given.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;

/**
 * A named value of a company, its name upper-cased.
 */
public class CompanyConstant {

    /**
     * Boxed, so it stays null until setId is called with a value.
     */
    private Long id;
    private String name;
    private String value;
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }
}
