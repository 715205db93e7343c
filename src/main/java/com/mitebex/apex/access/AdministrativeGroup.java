/*
 * Holds an administrative group: its database id, its name and the set of organization roles it
 * grants. Identity comes from the id alone, while sorting uses the name and falls back to the id,
 * so two groups can sort together yet still be unequal.
 */
package com.mitebex.apex.access;

import java.util.HashSet;
import java.util.Set;

/**
 * An administrative group (web role) of an organization, granting a set of organization roles.
 */
public class AdministrativeGroup implements Comparable<AdministrativeGroup> {

    private Long id;
    private String name;
    /**
     * Starts empty so callers can add roles at once; setRoles replaces the reference, so the set
     * may become null.
     */
    private Set<OrgRole> roles = new HashSet<OrgRole>();

    public AdministrativeGroup() {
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

    public Set<OrgRole> getRoles() {
        return roles;
    }

    public void setRoles(Set<OrgRole> roles) {
        this.roles = roles;
    }

    /**
     * Orders groups by name, then by id.
     */
    public int compareTo(AdministrativeGroup other) {
        // Null names sort as empty strings, before any named group, and the comparison ignores
        // case, so "alpha" and "Alpha" tie here.
        String mine = name == null ? "" : name;
        String theirs = other.name == null ? "" : other.name;
        int result = mine.compareToIgnoreCase(theirs);
        if (result == 0) {
            // A null id counts as 0, so on a name tie with ids 3 and 7 the result is -1.
            long myId = id == null ? 0L : id.longValue();
            long theirId = other.id == null ? 0L : other.id.longValue();
            result = myId < theirId ? -1 : (myId == theirId ? 0 : 1);
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdministrativeGroup)) {
            return false;
        }
        AdministrativeGroup other = (AdministrativeGroup) obj;
        // A group without an id equals only itself, and a subclass instance with the same id is
        // equal.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Matches equals by using the identity hash until an id is set, so the hash changes when
        // the id is first assigned.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
