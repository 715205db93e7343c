/*
 * A mutable holder of one organisation's id, company name and its event, send and reply counts.
 * The constructor fills every field and each field has its own setter.
 */
package com.mitebex.apex.web.reports;

/**
 * Messages sent and replied totals
 */
public class MessageThroughputTotal {
	private long orgId;
	private String companyName;
	/**
	 * The three counts are int, so a value past Integer.MAX_VALUE cannot be held.
	 */
	private int eventCount;
	private int sendCount;
	private int replyCount;

	/**
	 * Each argument is stored in the field of the same name, and no value is checked.
	 */
	public MessageThroughputTotal(long orgId, String companyName, int eventCount, int sendCount, int replyCount) {
	    this.orgId = orgId;
	    this.companyName = companyName;
	    this.eventCount = eventCount;
	    this.sendCount = sendCount;
	    this.replyCount = replyCount;
    }
    
    public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public int getEventCount() {
		return eventCount;
	}
	
	public void setEventCount(int eventCount) {
		this.eventCount = eventCount;
	}

	public long getOrgId() {
		return orgId;
	}
	public void setOrgId(long orgId) {
		this.orgId = orgId;
	}

	public int getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getSendCount() {
		return sendCount;
	}
	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}
}
