package com.mitebex.apex.model.reports;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Sorting of report rows by one of their columns, for the row classes' sort methods.
 */
final class ReportRowSorting {

    private ReportRowSorting() {
    }

    /**
     * Returns a copy of the rows in the order of the column's comparator, reversed when descending;
     * with no comparator the order is kept.
     */
    static <R> R[] sorted(R[] rows, Comparator<R> byColumn, boolean descending) {
        R[] sorted = Arrays.copyOf(rows, rows.length);
        if (byColumn != null) {
            Arrays.sort(sorted, descending ? Collections.reverseOrder(byColumn) : byColumn);
        }
        return sorted;
    }

    /** Compares two values, a null before any other. */
    static <T extends Comparable<T>> int compareValues(T first, T second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareTo(second);
    }

    /** Compares two texts ignoring case, a null before any other. */
    static int compareText(String first, String second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        return first.compareToIgnoreCase(second);
    }
}
