package com.mitebex.apex.model.reports;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * One data-synchronization event: its locator, organization, time and outcome.
 */
public class SynchronizerAuditRow {

    /** Column to sort by. */
    public enum SortType {
        Locator,
        Organization,
        Timestamp,
        Status
    }

    /** Sort direction. */
    public enum SortOrder {
        Ascending,
        Descending
    }

    private String locator;
    private String organization;
    private Date timestamp;
    private String status;

    public SynchronizerAuditRow() {
    }

    /**
     * Returns a copy of the rows sorted by the given column and direction;
     * with no sort type the order is kept.
     */
    public static SynchronizerAuditRow[] sort(SynchronizerAuditRow[] rows, final SortType sortType,
            final SortOrder sortOrder) {
        SynchronizerAuditRow[] sorted = Arrays.copyOf(rows, rows.length);
        if (sortType == null) {
            return sorted;
        }
        Arrays.sort(sorted, new Comparator<SynchronizerAuditRow>() {
            @Override
            public int compare(SynchronizerAuditRow first, SynchronizerAuditRow second) {
                int result;
                switch (sortType) {
                    case Organization:
                        result = compareValues(first.organization, second.organization);
                        break;
                    case Timestamp:
                        result = compareValues(first.timestamp, second.timestamp);
                        break;
                    case Status:
                        result = compareValues(first.status, second.status);
                        break;
                    default:
                        result = compareValues(first.locator, second.locator);
                        break;
                }
                return sortOrder == SortOrder.Descending ? -result : result;
            }
        });
        return sorted;
    }

    private static <T extends Comparable<T>> int compareValues(T first, T second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareTo(second);
    }

    public String getLocator() {
        return locator;
    }

    public void setLocator(String locator) {
        this.locator = locator;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
