package com.mitebex.apex.model.time;

import java.util.Date;
import java.util.SortedSet;

/**
 * A rule that produces the date ranges of a schedule.
 */
public abstract class DateRule {

    /**
     * Returns the ranges of this rule that overlap the window from start to end.
     */
    abstract SortedSet<DateRange> getDateRanges(Date start, Date end);
}
