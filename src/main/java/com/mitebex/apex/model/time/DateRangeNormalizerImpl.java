/*
 * Merges two sorted sets of ranges into one set of non-overlapping ranges. A single shared
 * instance is used, and it holds no state. Both inputs are combined, sorted, and swept once,
 * extending the current range while the next one starts at or before its end.
 */
package com.mitebex.apex.model.time;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Normalizer that coalesces overlapping or touching ranges into single ranges.
 */
public final class DateRangeNormalizerImpl implements DateRangeNormalizer {

    private static final DateRangeNormalizer INSTANCE = new DateRangeNormalizerImpl();

    private DateRangeNormalizerImpl() {
    }

    public static DateRangeNormalizer getInstance() {
        return INSTANCE;
    }

    public SortedSet<DateRange> addDateRanges(SortedSet<DateRange> ranges, SortedSet<DateRange> additionalRanges) {
        List<DateRange> all = new ArrayList<DateRange>();
        if (ranges != null) {
            all.addAll(ranges);
        }
        if (additionalRanges != null) {
            all.addAll(additionalRanges);
        }
        // The sweep needs ranges ordered by start; a set of DateRange can also hold ranges of
        // other implementations.
        java.util.Collections.sort(all);

        SortedSet<DateRange> result = new TreeSet<DateRange>();
        DateRangeImpl current = null;
        for (DateRange range : all) {
            // Ranges with a missing bound cannot be placed on the line, so they are dropped.
            if (range.getStartDate() == null || range.getEndDate() == null) {
                continue;
            }
            if (current == null) {
                // Works on a copy, so extending its end never changes the caller's ranges.
                current = new DateRangeImpl(range);
            } else if (!range.getStartDate().after(current.getEndDate())) {
                if (range.getEndDate().after(current.getEndDate())) {
                    current.setEndDate(range.getEndDate());
                }
            } else {
                result.add(current);
                current = new DateRangeImpl(range);
            }
        }
        if (current != null) {
            result.add(current);
        }
        return result;
    }
}
