package com.mitebex.apex.web.reports;

import com.mitebex.apex.model.reports.EventCountBySender;
import com.mitebex.apex.model.reports.ReplyCountByProtocol;
import com.mitebex.apex.model.reports.SendCountByProtocol;

/**
 * Container for throughput data for a specific organization.
 */
public class CompanyThroughput {

	private long eventCount = 0L;
	private long sendCount = 0L;
	private long replyCount;

	private EventCountBySender[] eventCountBySender = null;
	private SendCountByProtocol[] sendCountByProtocol = null;
	private ReplyCountByProtocol[] replyCountByProtocol = null;

	/**
	 * @return the eventCount
	 */
	public long getEventCount() {
		return eventCount;
	}

	/**
	 * @param eventCount
	 *            the eventCount to set.
	 */
	public void setEventCount(long eventCount) {
		this.eventCount = eventCount;
	}

	/**
	 * @return the sendCount
	 */
	public long getSendCount() {
		return sendCount;
	}

	/**
	 * @param sendCount
	 *            the sendCount to set.
	 */
	public void setSendCount(long sendCount) {
		this.sendCount = sendCount;
	}

	/**
	 * @return the replyCount
	 */
	public long getReplyCount() {
		return replyCount;
	}

	/**
	 * @param replyCount
	 *            the replyCount to set.
	 */
	public void setReplyCount(long replyCount) {
		this.replyCount = replyCount;
	}

	/**
	 * @return the eventCountBySender
	 */
	public EventCountBySender[] getEventCountBySender() {
		return eventCountBySender;
	}

	/**
	 * @param eventCountBySender
	 *            the eventCountBySender to set.
	 */
	public void setEventCountBySender(
			EventCountBySender[] eventCountBySender) {
		this.eventCountBySender = eventCountBySender;
	}

	/**
	 * @return the sendCountByProtocol
	 */
	public SendCountByProtocol[] getSendCountByProtocol() {
		return sendCountByProtocol;
	}

	/**
	 * @param sendCountByProtocol
	 *            the sendCountByProtocol to set.
	 */
	public void setSendCountByProtocol(SendCountByProtocol[] sendCountByProtocol) {
		this.sendCountByProtocol = sendCountByProtocol;
	}

	/**
	 * @return the replyCountByProtocol
	 */
	public ReplyCountByProtocol[] getRepliesByDeviceByProtocol() {
		return replyCountByProtocol;
	}

	/**
	 * @param replyCountByProtocol
	 *            the replyCountByProtocol to set.
	 */
	public void setReplyCountByProtocol(ReplyCountByProtocol[] replyCountByProtocol) {
		this.replyCountByProtocol = replyCountByProtocol;
	}
}
