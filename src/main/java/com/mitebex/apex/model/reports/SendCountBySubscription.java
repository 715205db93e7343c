/*
 * Bean for one subscription's send total and its per-protocol breakdown, filled and read through
 * plain accessors.
 */
package com.mitebex.apex.model.reports;

/**
 * Number of notifications sent for one subscription, with the split by protocol.
 */
public class SendCountBySubscription {

    /** Column to sort by. */
    public enum SortType {
        Name,
        Count
    }

    /** Sort direction. */
    public enum SortOrder {
        Ascending,
        Descending
    }

    private String name;
    private long count;
    /**
     * The array is stored and returned as given, not copied, so a change made through either
     * reference shows in both. Nothing checks that its counts add up to count.
     */
    private SendCountByProtocol[] sendCountByProtocol;

    public SendCountBySubscription() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public SendCountByProtocol[] getSendCountByProtocol() {
        return sendCountByProtocol;
    }

    public void setSendCountByProtocol(SendCountByProtocol[] sendCountByProtocol) {
        this.sendCountByProtocol = sendCountByProtocol;
    }
}
