package com.mitebex.apex.model.reports;

/**
 * Row of the recipient performance report: the recipient display name and its organization.
 */
public class PerformanceAggregateStat {

    private String displayName;
    private Long orgId;
    private String orgName;

    public PerformanceAggregateStat() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
