/*
 * Expands a recurring shift into the concrete date ranges that fall inside a queried window. The
 * shift's start and length come from the initial start and end dates. The frequency picks the
 * calendar field to step by. The week-day flags turn a weekly pattern into a daily walk filtered
 * by weekday. Either a count or an until date ends the series, and the count wins when both are
 * set. The holiday fields hold a separate start time and length, stored as plain numbers and read
 * back as hours and minutes.
 */
package com.mitebex.apex.model.time;

import java.util.Calendar;
import java.util.Date;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A recurring date rule: an initial shift repeated at a frequency until a date, a count, or forever.
 */
public class RepeatingPattern extends DateRule {

    /**
     * Divisor for turning the shift length in milliseconds into minutes and hours.
     */
    private static final long MILLIS_PER_MINUTE = 60L * 1000L;
    /** Upper bound on generated occurrences, to stop runaway iteration. */
    private static final int MAX_STEPS = 100000;

    private String description;
    /**
     * A new pattern is weekly unless set otherwise.
     */
    private ScheduleFrequency frequency = ScheduleFrequency.WEEKLY;
    private Date initialStartDate;
    private Date initialEndDate;
    /**
     * When set, this takes precedence over until, both in the predicates below and in
     * getDateRanges.
     */
    private Integer count;
    private Date until;
    private boolean onMonday;
    private boolean onTuesday;
    private boolean onWednesday;
    private boolean onThursday;
    private boolean onFriday;
    private boolean onSaturday;
    private boolean onSunday;
    /**
     * With the next field, the holiday shift start time, stored as a separate hour and minute.
     */
    private int holidayStartHour;
    private int holidayStartMinute;
    /** Length of the shift used on holidays, in minutes. */
    private int holidayDuration;

    public RepeatingPattern() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ScheduleFrequency getFrequency() {
        return frequency;
    }

    public void setFrequency(ScheduleFrequency frequency) {
        this.frequency = frequency;
    }

    public Date getInitialStartDate() {
        return initialStartDate;
    }

    public void setInitialStartDate(Date initialStartDate) {
        this.initialStartDate = initialStartDate;
    }

    public Date getInitialEndDate() {
        return initialEndDate;
    }

    public void setInitialEndDate(Date initialEndDate) {
        this.initialEndDate = initialEndDate;
    }

    /**
     * Missing initial dates give a zero length, so occurrences become single instants rather than
     * failing.
     */
    private long getInitialDurationMillis() {
        if (initialStartDate == null || initialEndDate == null) {
            return 0L;
        }
        return initialEndDate.getTime() - initialStartDate.getTime();
    }

    /**
     * Whole hours of the shift, for example 9,000,000 ms = 150 minutes gives 2.
     */
    public Integer getInitialDurationHours() {
        return Integer.valueOf((int) (getInitialDurationMillis() / (60L * MILLIS_PER_MINUTE)));
    }

    public Integer getInitialDurationMinutes() {
        // Leftover minutes after the whole hours, for example 150 minutes gives 30.
        return Integer.valueOf((int) ((getInitialDurationMillis() / MILLIS_PER_MINUTE) % 60L));
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Date getUntil() {
        return until;
    }

    public void setUntil(Date until) {
        this.until = until;
    }

    /**
     * Exactly one of these three predicates is true for any state, because a non-null count
     * decides first.
     */
    public boolean isUntilCount() {
        return count != null;
    }

    public boolean isUntilDate() {
        return count == null && until != null;
    }

    public boolean isUntilForever() {
        return count == null && until == null;
    }

    public boolean isOnMonday() {
        return onMonday;
    }

    public void setOnMonday(boolean onMonday) {
        this.onMonday = onMonday;
    }

    public boolean isOnTuesday() {
        return onTuesday;
    }

    public void setOnTuesday(boolean onTuesday) {
        this.onTuesday = onTuesday;
    }

    public boolean isOnWednesday() {
        return onWednesday;
    }

    public void setOnWednesday(boolean onWednesday) {
        this.onWednesday = onWednesday;
    }

    public boolean isOnThursday() {
        return onThursday;
    }

    public void setOnThursday(boolean onThursday) {
        this.onThursday = onThursday;
    }

    public boolean isOnFriday() {
        return onFriday;
    }

    public void setOnFriday(boolean onFriday) {
        this.onFriday = onFriday;
    }

    public boolean isOnSaturday() {
        return onSaturday;
    }

    public void setOnSaturday(boolean onSaturday) {
        this.onSaturday = onSaturday;
    }

    public boolean isOnSunday() {
        return onSunday;
    }

    public void setOnSunday(boolean onSunday) {
        this.onSunday = onSunday;
    }

    public Integer getHolidayStartHour() {
        return Integer.valueOf(holidayStartHour);
    }

    public void setHolidayStartHour(int holidayStartHour) {
        this.holidayStartHour = holidayStartHour;
    }

    public Integer getHolidayStartMinute() {
        return Integer.valueOf(holidayStartMinute);
    }

    public void setHolidayStartMinute(int holidayStartMinute) {
        this.holidayStartMinute = holidayStartMinute;
    }

    public void setHolidayDuration(int holidayDuration) {
        this.holidayDuration = holidayDuration;
    }

    /**
     * With the next getter, splits the minute total, for example 150 gives 2 hours and 30 minutes.
     */
    public Integer getHolidayDurationHour() {
        return Integer.valueOf(holidayDuration / 60);
    }

    public Integer getHolidayDurationMinute() {
        return Integer.valueOf(holidayDuration % 60);
    }

    private boolean isOnDay(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return onMonday;
            case Calendar.TUESDAY:
                return onTuesday;
            case Calendar.WEDNESDAY:
                return onWednesday;
            case Calendar.THURSDAY:
                return onThursday;
            case Calendar.FRIDAY:
                return onFriday;
            case Calendar.SATURDAY:
                return onSaturday;
            // Calendar.SUNDAY, and any value outside the week constants, falls here.
            default:
                return onSunday;
        }
    }

    /**
     * Decides whether a weekly pattern walks day by day with a weekday filter or steps whole
     * weeks.
     */
    private boolean hasAnyDay() {
        return onMonday || onTuesday || onWednesday || onThursday || onFriday || onSaturday || onSunday;
    }

    /**
     * Walks the occurrences from the initial shift forward and keeps those overlapping the window.
     * A weekly pattern with week days selected repeats on each selected day.
     */
    SortedSet<DateRange> getDateRanges(Date start, Date end) {
        SortedSet<DateRange> result = new TreeSet<DateRange>();
        // An empty set is returned when the series has no start or the window is open on either
        // side.
        if (initialStartDate == null || start == null || end == null) {
            return result;
        }
        long duration = getInitialDurationMillis();
        // A null frequency acts as ONETIME, so only the initial shift can be produced.
        ScheduleFrequency freq = frequency == null ? ScheduleFrequency.ONETIME : frequency;
        boolean byDay = freq == ScheduleFrequency.WEEKLY && hasAnyDay();
        int stepField;
        switch (freq) {
            case HOURLY:
                stepField = Calendar.HOUR_OF_DAY;
                break;
            case DAILY:
                stepField = Calendar.DAY_OF_MONTH;
                break;
            case WEEKLY:
                stepField = byDay ? Calendar.DAY_OF_MONTH : Calendar.WEEK_OF_YEAR;
                break;
            case MONTHLY:
                stepField = Calendar.MONTH;
                break;
            case YEARLY:
                stepField = Calendar.YEAR;
                break;
            // ONETIME gets -1, which ends the loop after the first occurrence.
            default:
                stepField = -1;
                break;
        }
        // Uses the default time zone and locale, so weekday checks and month or year steps follow
        // local calendar rules.
        Calendar cal = Calendar.getInstance();
        cal.setTime(initialStartDate);
        int occurrences = 0;
        // MAX_STEPS counts every step, including days skipped by the weekday filter.
        for (int step = 0; step < MAX_STEPS; step++) {
            Date occurrenceStart = cal.getTime();
            // The loop stops at the first occurrence starting at or after the window end. The
            // until date applies only when no count is set, and it is inclusive.
            if (!occurrenceStart.before(end) || (until != null && count == null && occurrenceStart.after(until))) {
                break;
            }
            if (!byDay || isOnDay(cal.get(Calendar.DAY_OF_WEEK))) {
                // Occurrences are counted from the initial shift, including those before the
                // window, so a count limits the whole series. For example, with a daily count of
                // 3, the fourth matching step breaks the loop.
                occurrences++;
                if (count != null && occurrences > count.intValue()) {
                    break;
                }
                Date occurrenceEnd = new Date(occurrenceStart.getTime() + duration);
                // Together with the start check above, this keeps only occurrences overlapping the
                // window. A zero-length occurrence exactly at the window start is dropped, since
                // its end is not after start.
                if (occurrenceEnd.after(start)) {
                    result.add(new DateRangeImpl(occurrenceStart, occurrenceEnd));
                }
            }
            if (stepField < 0) {
                break;
            }
            // Recomputing from the initial start avoids drift: a monthly series from Jan 31 gives
            // Feb 28 or 29, then Mar 31, not Mar 28.
            cal.setTime(initialStartDate);
            cal.add(stepField, step + 1);
        }
        return result;
    }
}
