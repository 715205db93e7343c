/*
 * Stores a fixed, sorted list of one-time ranges as a date rule, and reports those of them that
 * overlap a requested window.
 */
package com.mitebex.apex.model.time;

import java.util.Collection;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A date rule made of an explicit list of one-time date ranges.
 */
public class DateRangeCollection extends DateRule {

    /**
     * Sorted by the ranges' own order, so adding a range with the same bounds as a stored one
     * changes nothing.
     */
    private SortedSet<DateRange> dateRanges = new TreeSet<DateRange>();

    public DateRangeCollection() {
    }

    public void addDateRange(DateRange range) {
        dateRanges.add(range);
    }

    public Collection<DateRange> getAllDateRanges() {
        return dateRanges;
    }

    /**
     * Stored ranges are returned whole, not cut to the window. A null start or end makes the
     * window overlap nothing, so the result is empty.
     */
    SortedSet<DateRange> getDateRanges(Date start, Date end) {
        SortedSet<DateRange> result = new TreeSet<DateRange>();
        DateRange window = new DateRangeImpl(start, end);
        for (DateRange range : dateRanges) {
            if (window.overlaps(range)) {
                result.add(range);
            }
        }
        return result;
    }
}
