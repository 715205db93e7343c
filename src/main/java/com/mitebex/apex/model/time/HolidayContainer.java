/*
 * Builds a yearly-repeating holiday rule from one first date range and an optional last year's
 * cut-off, and expands it into the concrete ranges that touch a queried window. The getters and
 * setters only hold state. getDateRanges copies the length of the first range onto each
 * anniversary of its start, stopping at the window end or at the end date.
 */
package com.mitebex.apex.model.time;

import java.util.Calendar;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A holiday date rule: the holiday's first date range, repeated every year until an optional end date.
 */
public class HolidayContainer extends DateRule {

    private String description;
    private DateRange startRange = new DateRangeImpl();
    private Date endDate;

    public HolidayContainer() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DateRange getStartRange() {
        return startRange;
    }

    public void setStartRange(DateRange startRange) {
        this.startRange = startRange;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    SortedSet<DateRange> getDateRanges(Date start, Date end) {
        SortedSet<DateRange> result = new TreeSet<DateRange>();
        if (startRange == null || startRange.getStartDate() == null || startRange.getEndDate() == null
                || start == null || end == null) {
            return result;
        }
        // Every occurrence keeps the first range's length in milliseconds.
        long duration = startRange.getEndDate().getTime() - startRange.getStartDate().getTime();
        Calendar cal = Calendar.getInstance();
        cal.setTime(startRange.getStartDate());
        DateRange window = new DateRangeImpl(start, end);
        int years = 0;
        // The end date is inclusive: an anniversary falling exactly on it is still produced.
        while (cal.getTime().before(end) && (endDate == null || !cal.getTime().after(endDate))) {
            DateRange occurrence = new DateRangeImpl(cal.getTime(), new Date(cal.getTimeInMillis() + duration));
            if (window.overlaps(occurrence)) {
                result.add(occurrence);
            }
            years++;
            // Each anniversary is computed from the original start, not from the previous one, so
            // a Feb 29, 2024 start gives Feb 28, 2025, then Feb 29, 2028, instead of staying on
            // the 28th.
            cal.setTime(startRange.getStartDate());
            cal.add(Calendar.YEAR, years);
        }
        return result;
    }
}
