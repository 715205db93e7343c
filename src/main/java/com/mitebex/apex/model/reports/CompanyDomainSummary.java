/*
 * Carries one event domain's totals of events, sends and replies, plus breakdown arrays by
 * protocol and by subscription, all filled in through setters. The static sort builds a comparator
 * for the chosen column and passes it, with a descending flag, to ReportRowSorting.sorted.
 */
package com.mitebex.apex.model.reports;

import java.util.Comparator;

/**
 * Event, send and reply counts of one event domain, split by protocol and by subscription.
 */
public class CompanyDomainSummary {

    /** Column to sort by. */
    public enum SortType {
        /**
         * Domain selects the default branch of the comparator in sort.
         */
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
    /**
     * The breakdown arrays stay null until set, and they are returned as stored, without copying.
     */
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
        // With no sort type, a null comparator is passed, which also keeps the switch below from
        // running on a null value and throwing. Only Descending sets the flag, so a null sort
        // order counts as ascending.
        return ReportRowSorting.sorted(summaries, sortType == null ? null : new Comparator<CompanyDomainSummary>() {
            @Override
            public int compare(CompanyDomainSummary first, CompanyDomainSummary second) {
                // Counts compare numerically with Long.compare, so 9 sorts before 10 in ascending
                // order. Domain, and any other value, falls to the default branch.
                switch (sortType) {
                    case EventCount:
                        return Long.compare(first.eventCount, second.eventCount);
                    case SendCount:
                        return Long.compare(first.sendCount, second.sendCount);
                    case ReplyCount:
                        return Long.compare(first.replyCount, second.replyCount);
                    default:
                        // Domain names go through the shared text comparison, not through
                        // String.compareTo directly.
                        return ReportRowSorting.compareText(first.domain, second.domain);
                }
            }
        }, sortOrder == SortOrder.Descending);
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
