package com.mitebex.apex.model.reports;

/**
 * Number of notifications sent over one messaging protocol.
 */
public class SendCountByProtocol {

    /** Column to sort by. */
    public enum SortType {
        Protocol,
        Count
    }

    /** Sort direction. */
    public enum SortOrder {
        Ascending,
        Descending
    }

    private String protocol;
    private long count;

    public SendCountByProtocol() {
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
