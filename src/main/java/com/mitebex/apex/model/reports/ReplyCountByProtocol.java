package com.mitebex.apex.model.reports;

/**
 * Number of replies received over one messaging protocol.
 */
public class ReplyCountByProtocol {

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

    public ReplyCountByProtocol() {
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
