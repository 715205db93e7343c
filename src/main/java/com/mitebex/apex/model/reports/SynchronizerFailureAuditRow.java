/*
 * Row bean for synchronization failures, with a static sort that returns a copy of a row array
 * ordered by table name, time or error message. The comparator built here goes to
 * ReportRowSorting.sorted together with whether the order is descending.
 */
package com.mitebex.apex.model.reports;

import java.util.Comparator;
import java.util.Date;

/**
 * One error that occurred while synchronizing a table.
 */
public class SynchronizerFailureAuditRow {

    /** Column to sort by. */
    public enum SortType {
        TableName,
        Timestamp,
        ErrorMessage
    }

    /** Sort direction. */
    public enum SortOrder {
        Ascending,
        Descending
    }

    private String tableName;
    private Date timestamp;
    private String errorMessage;

    public SynchronizerFailureAuditRow() {
    }

    /**
     * Returns a copy of the rows sorted by the given column and direction;
     * with no sort type the order is kept.
     */
    public static SynchronizerFailureAuditRow[] sort(SynchronizerFailureAuditRow[] rows, final SortType sortType,
            final SortOrder sortOrder) {
        // With no sort type the rows are copied in their given order. Only SortOrder.Descending
        // reverses the order, so a null order means ascending.
        return ReportRowSorting.sorted(rows, sortType == null ? null : new Comparator<SynchronizerFailureAuditRow>() {
            @Override
            public int compare(SynchronizerFailureAuditRow first, SynchronizerFailureAuditRow second) {
                switch (sortType) {
                    case Timestamp:
                        // A null timestamp sorts before every date, so undated errors lead an
                        // ascending list.
                        return ReportRowSorting.compareValues(first.timestamp, second.timestamp);
                    case ErrorMessage:
                        return ReportRowSorting.compareValues(first.errorMessage, second.errorMessage);
                    default:
                        // TableName lands here. Text compares case-sensitively, so "Users" sorts
                        // before "accounts".
                        return ReportRowSorting.compareValues(first.tableName, second.tableName);
                }
            }
        }, sortOrder == SortOrder.Descending);
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
