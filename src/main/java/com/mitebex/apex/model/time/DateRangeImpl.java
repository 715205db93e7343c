/*
 * Holds a start and end instant and derives durations, containment and overlap tests, formatted
 * text, pixel widths and XML from them. Setters copy the given Date, and equality, hashing and
 * ordering all use the two bounds, so any DateRange with the same bounds counts as equal.
 */
package com.mitebex.apex.model.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Default date range: a start and an end instant with comparison, overlap and XML helpers.
 */
public class DateRangeImpl implements DateRange {

    private static final long MILLIS_PER_MINUTE = 60L * 1000L;
    private static final long MILLIS_PER_HOUR = 60L * MILLIS_PER_MINUTE;
    /** Width of one hour in the weekly schedule grid (7 days x 24 hours = 504 pixels). */
    private static final double PIXELS_PER_HOUR = 3.0;
    /**
     * Minute precision only, so seconds never appear in formatted text or XML.
     */
    private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm";

    private Date startDate;
    private Date endDate;

    public DateRangeImpl() {
    }

    /**
     * Goes through the setters, so the new range holds its own Date objects rather than those of
     * the source.
     */
    public DateRangeImpl(DateRange range) {
        this(range.getStartDate(), range.getEndDate());
    }

    public DateRangeImpl(Date startDate, Date endDate) {
        setStartDate(startDate);
        setEndDate(endDate);
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        // Stores a copy, so later changes to the caller's Date do not move this range.
        this.startDate = startDate == null ? null : new Date(startDate.getTime());
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate == null ? null : new Date(endDate.getTime());
    }

    public void setDuration(long durationInMillis) {
        // Has no effect while the start is unset.
        if (startDate != null) {
            setEndDate(new Date(startDate.getTime() + durationInMillis));
        }
    }

    private long getDurationMillis() {
        // A missing bound counts as zero length, so hours, minutes and pixel widths all come out
        // as 0.
        if (startDate == null || endDate == null) {
            return 0L;
        }
        return endDate.getTime() - startDate.getTime();
    }

    public Integer getDurationHours() {
        // Whole hours, truncated: 150 minutes gives 2 here and 30 from getDurationMinutes.
        return Integer.valueOf((int) (getDurationMillis() / MILLIS_PER_HOUR));
    }

    public Integer getDurationMinutes() {
        return Integer.valueOf((int) ((getDurationMillis() % MILLIS_PER_HOUR) / MILLIS_PER_MINUTE));
    }

    public boolean after(Date date) {
        // Strictly after: a range starting exactly at the date returns false.
        return startDate != null && date != null && startDate.after(date);
    }

    public boolean inRange(Date date) {
        // Half-open, from start up to but not including end; a date equal to the end fails here
        // but passes includes.
        return date != null && startDate != null && endDate != null
                && !date.before(startDate) && date.before(endDate);
    }

    public boolean includes(Date date) {
        return date != null && startDate != null && endDate != null
                && !date.before(startDate) && !date.after(endDate);
    }

    /**
     * Closed on both ends, so a range contains itself.
     */
    public boolean contains(DateRange range) {
        return range != null && startDate != null && endDate != null
                && range.getStartDate() != null && range.getEndDate() != null
                && !range.getStartDate().before(startDate) && !range.getEndDate().after(endDate);
    }

    public boolean overlaps(DateRange range) {
        // Strict comparisons, so touching ranges such as 8:00-10:00 and 10:00-12:00 do not
        // overlap.
        return range != null && startDate != null && endDate != null
                && range.getStartDate() != null && range.getEndDate() != null
                && startDate.before(range.getEndDate()) && range.getStartDate().before(endDate);
    }

    public DateRange intersection(DateRange range) {
        if (!overlaps(range)) {
            return null;
        }
        // The later start and the earlier end. Because overlaps is checked first, the result is
        // never empty or inverted.
        Date start = startDate.after(range.getStartDate()) ? startDate : range.getStartDate();
        Date end = endDate.before(range.getEndDate()) ? endDate : range.getEndDate();
        return new DateRangeImpl(start, end);
    }

    public String getStartDateFormattedAsString(TimeZone timeZone) {
        return format(startDate, timeZone);
    }

    public String getEndDateFormattedAsString(TimeZone timeZone) {
        return format(endDate, timeZone);
    }

    private static String format(Date date, TimeZone timeZone) {
        // A null date formats as an empty string, and a null zone leaves the JVM default zone in
        // use.
        if (date == null) {
            return "";
        }
        // A new formatter is made on each call, so no formatter state is shared between callers.
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(date);
    }

    public double getTotalHoursDurationInPixels() {
        // At 3 pixels per hour, 8 hours give 24.0 and 90 minutes give 4.5.
        return getDurationMillis() * PIXELS_PER_HOUR / MILLIS_PER_HOUR;
    }

    /**
     * Measures the duration in wall-clock hours of the zone, so a range crossing a daylight
     * saving change is one hour shorter or longer than its elapsed time.
     */
    public double getTotalHoursDurationInPixels(TimeZone timeZone) {
        if (timeZone == null || startDate == null || endDate == null) {
            return getTotalHoursDurationInPixels();
        }
        // Example: midnight to midnight across a spring-forward change is 23 elapsed hours, and
        // the offset difference adds 1 hour, giving 24 wall-clock hours, or 72 pixels.
        long wallClock = getDurationMillis() + timeZone.getOffset(endDate.getTime())
                - timeZone.getOffset(startDate.getTime());
        return wallClock * PIXELS_PER_HOUR / MILLIS_PER_HOUR;
    }

    public Document toDocument() {
        return toDocument(null);
    }

    public Document toDocument(TimeZone timeZone) {
        Element root = new Element("date-range");
        // Missing bounds produce empty elements, and the duration elements then read 0.
        root.addContent(new Element("start-date").setText(format(startDate, timeZone)));
        root.addContent(new Element("end-date").setText(format(endDate, timeZone)));
        root.addContent(new Element("duration-hours").setText(String.valueOf(getDurationHours())));
        root.addContent(new Element("duration-minutes").setText(String.valueOf(getDurationMinutes())));
        return new Document(root);
    }

    public int compareTo(DateRange other) {
        // Orders by start, then by end; for example, 8:00-9:00 sorts before 8:00-10:00.
        int result = compareDates(startDate, other.getStartDate());
        if (result == 0) {
            result = compareDates(endDate, other.getEndDate());
        }
        return result;
    }

    private static int compareDates(Date first, Date second) {
        // A null bound sorts before any date, and two nulls are equal.
        if (first == null) {
            return second == null ? 0 : -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    /**
     * Defined through compareTo, so hashed and sorted collections agree on which ranges are
     * duplicates.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DateRange)) {
            return false;
        }
        return compareTo((DateRange) other) == 0;
    }

    @Override
    public int hashCode() {
        long start = startDate == null ? 0L : startDate.getTime();
        long end = endDate == null ? 0L : endDate.getTime();
        // Folds each 64-bit time into 32 bits, then combines them. Equal bounds always give equal
        // hashes, which keeps this consistent with equals.
        return (int) (start ^ (start >>> 32)) * 31 + (int) (end ^ (end >>> 32));
    }

    @Override
    public String toString() {
        return "[" + startDate + " - " + endDate + "]";
    }
}
