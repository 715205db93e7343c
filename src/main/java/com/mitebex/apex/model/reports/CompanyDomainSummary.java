package com.mitebex.apex.model.reports;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Event, send and reply counts of one event domain, split by protocol and by subscription.
 */
public class CompanyDomainSummary {

    /** Column to sort by. */
    public enum SortType {
        Domain,
        EventCount,
        SendCount,
        ReplyCount
    }

    /** Sort direction. */
    public enum SortOrder {
        Ascending,
        Descending
    }

    private String domain;
    private long eventCount;
    private long sendCount;
    private long replyCount;
    private SendCountByProtocol[] sendCountByProtocol;
    private SendCountBySubscription[] sendCountBySubscription;
    private ReplyCountByProtocol[] replyCountByProtocol;

    public CompanyDomainSummary() {
    }

    /**
     * Returns a copy of the summaries sorted by the given column and direction;
     * with no sort type the order is kept.
     */
    public static CompanyDomainSummary[] sort(CompanyDomainSummary[] summaries, final SortType sortType,
            final SortOrder sortOrder) {
        CompanyDomainSummary[] sorted = Arrays.copyOf(summaries, summaries.length);
        if (sortType == null) {
            return sorted;
        }
        Arrays.sort(sorted, new Comparator<CompanyDomainSummary>() {
            @Override
            public int compare(CompanyDomainSummary first, CompanyDomainSummary second) {
                int result;
                switch (sortType) {
                    case EventCount:
                        result = compareLongs(first.eventCount, second.eventCount);
                        break;
                    case SendCount:
                        result = compareLongs(first.sendCount, second.sendCount);
                        break;
                    case ReplyCount:
                        result = compareLongs(first.replyCount, second.replyCount);
                        break;
                    default:
                        result = compareText(first.domain, second.domain);
                        break;
                }
                return sortOrder == SortOrder.Descending ? -result : result;
            }
        });
        return sorted;
    }

    private static int compareLongs(long first, long second) {
        return first < second ? -1 : (first == second ? 0 : 1);
    }

    private static int compareText(String first, String second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareToIgnoreCase(second);
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public long getEventCount() {
        return eventCount;
    }

    public void setEventCount(long eventCount) {
        this.eventCount = eventCount;
    }

    public long getSendCount() {
        return sendCount;
    }

    public void setSendCount(long sendCount) {
        this.sendCount = sendCount;
    }

    public long getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(long replyCount) {
        this.replyCount = replyCount;
    }

    public SendCountByProtocol[] getSendCountByProtocol() {
        return sendCountByProtocol;
    }

    public void setSendCountByProtocol(SendCountByProtocol[] sendCountByProtocol) {
        this.sendCountByProtocol = sendCountByProtocol;
    }

    public SendCountBySubscription[] getSendCountBySubscription() {
        return sendCountBySubscription;
    }

    public void setSendCountBySubscription(SendCountBySubscription[] sendCountBySubscription) {
        this.sendCountBySubscription = sendCountBySubscription;
    }

    public ReplyCountByProtocol[] getReplyCountByProtocol() {
        return replyCountByProtocol;
    }

    public void setReplyCountByProtocol(ReplyCountByProtocol[] replyCountByProtocol) {
        this.replyCountByProtocol = replyCountByProtocol;
    }
}
