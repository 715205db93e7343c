/*
 * Compares two audit rows on one chosen field and flips the sign for descending order. Null values
 * sort before non-null ones in ascending order, and therefore after them when descending.
 */
package com.mitebex.apex.model.reports;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders event audit report rows by time, recipient type or message, ascending or descending.
 */
public class EventAuditReportRowComparator implements Comparator<EventAuditReportRow> {

    private final EventAuditReportRowFieldType fieldType;
    private final boolean ascending;

    public EventAuditReportRowComparator(EventAuditReportRowFieldType fieldType, boolean ascending) {
        this.fieldType = fieldType;
        this.ascending = ascending;
    }

    @Override
    public int compare(EventAuditReportRow first, EventAuditReportRow second) {
        int result;
        if (fieldType == EventAuditReportRowFieldType.TYPE) {
            result = compareText(first.getRecipientType(), second.getRecipientType());
        } else if (fieldType == EventAuditReportRowFieldType.MESSAGE) {
            result = compareText(first.getMessage(), second.getMessage());
        } else {
            // TIME, and also a null field type, fall through to comparing the Date form of the
            // time stamp rather than its display text.
            result = compareDates(first.getTimeStampAsDate(), second.getTimeStampAsDate());
        }
        // Negating keeps ties at 0, so equal rows stay equal in both directions.
        return ascending ? result : -result;
    }

    private static int compareText(String first, String second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        // Case is ignored, so "alpha" sorts before "Beta" in ascending order.
        return first.compareToIgnoreCase(second);
    }

    private static int compareDates(Date first, Date second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareTo(second);
    }
}
