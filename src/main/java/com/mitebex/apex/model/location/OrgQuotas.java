/*
 * Holds one organization's licence limits together with counts of what is currently used, and
 * sorts quota records by the organization's name. The limits are nullable Integers, so they stay
 * null until set. The usage counts are primitive ints and so start at 0. compareTo reads only the
 * organization name; the id and all counts play no part in the ordering.
 */
package com.mitebex.apex.model.location;

/**
 * The licensed limits of an organization and how much of them is in use; a limit of -1 means unlimited.
 */
public class OrgQuotas implements Comparable<OrgQuotas> {

    private Long id;
    private Organization organization;
    /**
     * Null means no limit has been set yet, which is a different state from the -1 value described
     * above.
     */
    private Integer maxGroups;
    private Integer maxUsers;
    private Integer maxMobileUsers;
    private Integer minVoiceLinesInbound;
    private Integer minVoiceLinesOutbound;
    /**
     * Primitive, so a new record reports 0 in use rather than null.
     */
    private int groupsInUse;
    private int usersInUse;
    private int mobileUsersInUse;

    public OrgQuotas() {
    }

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

    public Integer getMaxGroups() {
        return maxGroups;
    }

    public void setMaxGroups(Integer maxGroups) {
        this.maxGroups = maxGroups;
    }

    public Integer getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(Integer maxUsers) {
        this.maxUsers = maxUsers;
    }

    public Integer getMaxMobileUsers() {
        return maxMobileUsers;
    }

    public void setMaxMobileUsers(Integer maxMobileUsers) {
        this.maxMobileUsers = maxMobileUsers;
    }

    public Integer getMinVoiceLinesInbound() {
        return minVoiceLinesInbound;
    }

    public void setMinVoiceLinesInbound(Integer minVoiceLinesInbound) {
        this.minVoiceLinesInbound = minVoiceLinesInbound;
    }

    public Integer getMinVoiceLinesOutbound() {
        return minVoiceLinesOutbound;
    }

    public void setMinVoiceLinesOutbound(Integer minVoiceLinesOutbound) {
        this.minVoiceLinesOutbound = minVoiceLinesOutbound;
    }

    public int getGroupsInUse() {
        return groupsInUse;
    }

    public void setGroupsInUse(int groupsInUse) {
        this.groupsInUse = groupsInUse;
    }

    public int getUsersInUse() {
        return usersInUse;
    }

    public void setUsersInUse(int usersInUse) {
        this.usersInUse = usersInUse;
    }

    public int getMobileUsersInUse() {
        return mobileUsersInUse;
    }

    public void setMobileUsersInUse(int mobileUsersInUse) {
        this.mobileUsersInUse = mobileUsersInUse;
    }

    /**
     * Orders by organization name.
     */
    public int compareTo(OrgQuotas other) {
        // A missing organization or name compares as the empty string, so it sorts before any
        // named organization instead of throwing.
        String name = organization == null || organization.getName() == null ? "" : organization.getName();
        String otherName = other.organization == null || other.organization.getName() == null ? "" : other.organization.getName();
        // Case is ignored, so "acme" and "ACME" compare as 0. Two records for organizations with
        // the same name are therefore equal under this order even if their ids differ, and a
        // TreeSet would keep only one of them.
        return name.compareToIgnoreCase(otherName);
    }
}
