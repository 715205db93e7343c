/*
 * Links one organization to one stored TimeZone through plain references, so several organizations
 * can offer the same zone, each through its own record.
 */
package com.mitebex.apex.model.location;

/**
 * A time zone offered by an organization to its users and sites.
 */
public class OrgTimeZone {

    private Long id;
    /**
     * This is the TimeZone class in this package, not java.util.TimeZone.
     */
    private TimeZone timeZone;
    private Organization organization;

    public OrgTimeZone() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }
}
