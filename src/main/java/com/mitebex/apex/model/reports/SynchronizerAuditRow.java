/*
 * Row bean for the synchronization audit report, with a static sort that orders an array of rows
 * by one column. sort builds a comparator for the chosen SortType and passes it, with the
 * direction, to ReportRowSorting.sorted. That method sorts a copy, so the caller's array keeps its
 * order.
 */
package com.mitebex.apex.model.reports;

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
        // A null sort type passes no comparator, so the copy keeps the input order. Any sort order
        // other than Descending, null included, sorts ascending.
        return ReportRowSorting.sorted(rows, sortType == null ? null : new Comparator<SynchronizerAuditRow>() {
            @Override
            public int compare(SynchronizerAuditRow first, SynchronizerAuditRow second) {
                // sortType cannot be null here, because a null type creates no comparator.
                switch (sortType) {
                    case Organization:
                        // Text columns compare case-sensitively through compareTo, so "Zeta" sorts
                        // before "alpha".
                        return ReportRowSorting.compareValues(first.organization, second.organization);
                    case Timestamp:
                        // Nulls sort before any value, so rows without a timestamp come first when
                        // ascending and last when descending.
                        return ReportRowSorting.compareValues(first.timestamp, second.timestamp);
                    case Status:
                        return ReportRowSorting.compareValues(first.status, second.status);
                    default:
                        return ReportRowSorting.compareValues(first.locator, second.locator);
                }
            }
        }, sortOrder == SortOrder.Descending);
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
