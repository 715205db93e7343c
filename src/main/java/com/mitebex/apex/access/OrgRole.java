/*
 * Holds an organization role: its id, its name, the organization it belongs to and the permissions
 * it grants. Identity rests on the database id alone.
 */
package com.mitebex.apex.access;

import com.mitebex.apex.model.location.Organization;

import java.util.HashSet;
import java.util.Set;

/**
 * A named function (role) defined in an organization and granted through administrative groups.
 */
public class OrgRole {

    private Long id;
    private String name;
    private Organization organization;
    /**
     * Starts empty; setPermissions replaces the reference rather than copying into it.
     */
    private Set<Permission> permissions = new HashSet<Permission>();

    public OrgRole() {
    }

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

    /**
     * @return the permissions this role grants
     */
    public Set<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(Set<Permission> permissions) {
        this.permissions = permissions;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrgRole)) {
            return false;
        }
        OrgRole other = (OrgRole) obj;
        // Two roles are equal only when both have the same non-null id, so roles that have not
        // been saved are equal only to themselves.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Uses the identity hash while the id is null, which keeps it consistent with equals but
        // changes it once an id is assigned.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
