package com.mitebex.apex.model.reports;

/**
 * Number of events submitted by one sender.
 */
public class EventCountBySender {

    /** Column to sort by. */
    public enum SortType {
        Sender,
        Count
    }

    /** Sort direction. */
    public enum SortOrder {
        Ascending,
        Descending
    }

    private String sender;
    private long count;

    public EventCountBySender() {
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
