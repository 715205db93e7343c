package com.mitebex.apex.model.reports;

import java.util.Comparator;

/**
 * Number of rows of one table copied during a data synchronization.
 */
public class SynchronizerTableAuditRow {

    /** Column to sort by. */
    public enum SortType {
        TableName,
        RowCount
    }

    /** Sort direction. */
    public enum SortOrder {
        Ascending,
        Descending
    }

    private String tableName;
    private long rowCount;

    public SynchronizerTableAuditRow() {
    }

    /**
     * Returns a copy of the rows sorted by the given column and direction;
     * with no sort type the order is kept.
     */
    public static SynchronizerTableAuditRow[] sort(SynchronizerTableAuditRow[] rows, final SortType sortType,
            final SortOrder sortOrder) {
        return ReportRowSorting.sorted(rows, sortType == null ? null : new Comparator<SynchronizerTableAuditRow>() {
            @Override
            public int compare(SynchronizerTableAuditRow first, SynchronizerTableAuditRow second) {
                return sortType == SortType.RowCount ? Long.compare(first.rowCount, second.rowCount)
                        : ReportRowSorting.compareText(first.tableName, second.tableName);
            }
        }, sortOrder == SortOrder.Descending);
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public long getRowCount() {
        return rowCount;
    }

    public void setRowCount(long rowCount) {
        this.rowCount = rowCount;
    }
}
