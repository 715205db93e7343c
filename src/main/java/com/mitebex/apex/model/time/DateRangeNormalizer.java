package com.mitebex.apex.model.time;

import java.util.SortedSet;

/**
 * Merges sets of date ranges into a set of non-overlapping ranges.
 */
public interface DateRangeNormalizer {

    SortedSet<DateRange> addDateRanges(SortedSet<DateRange> ranges, SortedSet<DateRange> additionalRanges);
}
