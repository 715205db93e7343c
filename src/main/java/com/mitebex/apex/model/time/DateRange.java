/*
 * Declares a time span with start and end instants, with tests and set operations on it,
 * formatting, drawing widths and JDOM XML export. Ranges are Comparable, so the package keeps them
 * in sorted sets; in DateRangeImpl that order is by start, then end.
 */
package com.mitebex.apex.model.time;

import java.util.Date;
import java.util.TimeZone;

import org.jdom.Document;

/**
 * A span of time between a start and an end instant.
 */
public interface DateRange extends Comparable<DateRange> {

    Date getStartDate();

    void setStartDate(Date startDate);

    Date getEndDate();

    void setEndDate(Date endDate);

    void setDuration(long durationInMillis);

    Integer getDurationHours();

    Integer getDurationMinutes();

    boolean after(Date date);

    boolean inRange(Date date);

    boolean includes(Date date);

    boolean contains(DateRange range);

    boolean overlaps(DateRange range);

    DateRange intersection(DateRange range);

    String getStartDateFormattedAsString(TimeZone timeZone);

    String getEndDateFormattedAsString(TimeZone timeZone);

    double getTotalHoursDurationInPixels();

    double getTotalHoursDurationInPixels(TimeZone timeZone);

    Document toDocument();

    Document toDocument(TimeZone timeZone);
}
