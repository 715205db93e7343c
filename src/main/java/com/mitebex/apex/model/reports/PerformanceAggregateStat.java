/*
 * Plain bean for one recipient's line in the performance report, filled through setters and read
 * through getters, with no checks between them.
 */
package com.mitebex.apex.model.reports;

/**
 * Row of the recipient performance report: the recipient, its display name and organization, and its replies.
 */
public class PerformanceAggregateStat {

    private String displayName;
    /**
     * Boxed, so an unset organization or recipient id stays null, unlike replyCount.
     */
    private Long orgId;
    private String orgName;
    private Long recipientId;
    /**
     * Primitive, so a row whose count was never set reads as 0, never null.
     */
    private long replyCount;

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

    public Long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Long recipientId) {
        this.recipientId = recipientId;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(long replyCount) {
        this.replyCount = replyCount;
    }
}
