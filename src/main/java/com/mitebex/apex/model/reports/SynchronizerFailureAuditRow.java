package com.mitebex.apex.model.reports;

import java.util.Arrays;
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
        SynchronizerFailureAuditRow[] sorted = Arrays.copyOf(rows, rows.length);
        if (sortType == null) {
            return sorted;
        }
        Arrays.sort(sorted, new Comparator<SynchronizerFailureAuditRow>() {
            @Override
            public int compare(SynchronizerFailureAuditRow first, SynchronizerFailureAuditRow second) {
                int result;
                switch (sortType) {
                    case Timestamp:
                        result = compareValues(first.timestamp, second.timestamp);
                        break;
                    case ErrorMessage:
                        result = compareValues(first.errorMessage, second.errorMessage);
                        break;
                    default:
                        result = compareValues(first.tableName, second.tableName);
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
