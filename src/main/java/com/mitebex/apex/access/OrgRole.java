package com.mitebex.apex.access;

/**
 * A named function (role) defined in an organization and granted through administrative groups.
 */
public class OrgRole {

    private Long id;
    private String name;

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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrgRole)) {
            return false;
        }
        OrgRole other = (OrgRole) obj;
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
