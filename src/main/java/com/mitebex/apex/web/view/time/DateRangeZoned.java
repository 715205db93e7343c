/*
 * Extends DateRangeImpl with conversions between its start and end Dates and text in fixed
 * patterns, read in an optional time zone and, for parsing, an optional locale, plus builders that
 * fill both bounds from the current clock. Every format or parse call builds a new
 * SimpleDateFormat, so the only shared state is the timeZone and locale fields. Setting either
 * field affects later calls only, not bounds already stored. Parsing accepts only the "yyyy/MM/dd
 * HH:mm" pattern, while formatting offers that pattern, the date-only one, or hours and minutes
 * alone.
 */
package com.mitebex.apex.web.view.time;

import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.time.DateRangeImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateRangeZoned extends DateRangeImpl {

    private static final String DATE_ONLY_PATTERN = "yyyy/MM/dd";
    private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm";

    /**
     * Null means the JVM default zone in every conversion and calendar below; buildWideRange never
     * reads it.
     */
    private TimeZone timeZone = null;
    /**
     * Read only by parsing; null means the default locale.
     */
    private Locale locale = null;

    public DateRangeZoned(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    //
    // getters for passing formatted date values to view
    //
    public String getStartDayFormattedAsString() {
        return getDateFormattedAsString(this.getStartDate(),DATE_ONLY_PATTERN);
    }

    public String getEndDayFormattedAsString() {
        return getDateFormattedAsString(this.getEndDate(),DATE_ONLY_PATTERN);
    }

    public String getStartDateFormattedAsString() {
        return getDateFormattedAsString(this.getStartDate(),DATE_PATTERN);
    }

    public String getEndDateFormattedAsString() {
        return getDateFormattedAsString(this.getEndDate(),DATE_PATTERN);
    }

    /**
     * Returns "" for a null bound rather than failing, so an unset start or end shows as blank;
     * the zone is applied only when one is set.
     */
    private String getDateFormattedAsString(Date date,String pattern) {
        String result = "";
        if (date!=null) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            if (this.timeZone!=null) {
                format.setTimeZone(this.timeZone);
            }
            result = format.format(date);
        }
        return result;
    }
    
    public String getStartDateTimeAsHoursMinutes() {
      if (this.getStartDate() == null) return "";
      SimpleDateFormat format = new SimpleDateFormat("HH:mm");
      if (this.timeZone!=null) {
        format.setTimeZone(this.timeZone);
      }
      return format.format(this.getStartDate());            
    }
    
    public String getEndDateTimeAsHoursMinutes() {
      if (this.getEndDate() == null) return "";
      SimpleDateFormat format = new SimpleDateFormat("HH:mm");
      if (this.timeZone!=null) {
        format.setTimeZone(this.timeZone);
      }
      return format.format(this.getEndDate());            
    }
    public void setStartDateFromString(String startDate) {
        setStartDate(getDate(startDate));
    }

    public void setEndDateFromString(String endDate) {
        setEndDate(getDate(endDate));
    }

    /**
     * Returns null for null or empty text and for text that does not match the pattern; the
     * ParseException is printed and swallowed, so a setter given bad text, such as "12:30" with no
     * date part, clears that bound.
     */
    private Date getDate(String date) {
        Date result = null;
        if (date != null && date.length() > 0 && DATE_PATTERN != null && DATE_PATTERN.length() > 0) {
            SimpleDateFormat format;
            if (locale != null)
                format = new SimpleDateFormat(DATE_PATTERN, locale);
            else
                format = new SimpleDateFormat(DATE_PATTERN);
            if (this.timeZone != null) {
                format.setTimeZone(this.timeZone);
            }
            try {
                result = format.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Sets the date range to be today 00:00:00.000 to today 23:59:59.999
     */
    public void buildTodayRange() {
        // The calendar starts at the current instant in the chosen zone, so "today" is the day as
        // seen in that zone.
        Calendar calendar = null;
        if (this.timeZone != null) {
            calendar = Calendar.getInstance(this.timeZone);
        } else {
            calendar = Calendar.getInstance();
        }

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // getTime returns a new Date, so the stored start keeps 00:00:00 while the same calendar
        // is moved on to 23:59:59.999 for the end.
        setStartDate(calendar.getTime());

        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        setEndDate(calendar.getTime());
    }

    /**
     * Sets the date range to be from now - minutes up to now
     * @param minutes Minutes backwards from right now.
     */
    public void buildRangeBeforeInMinutes(long minutes) {
        Calendar calendar = null;
        if (this.timeZone != null) {
            calendar = Calendar.getInstance(this.timeZone);
        } else {
            calendar = Calendar.getInstance();
        }

        // End is captured at now before the calendar moves; then it goes back minutes × 60000 ms,
        // e.g. 15 minutes is 900000 ms, a 15-minute window. A negative value puts the start after
        // the end.
        setEndDate(calendar.getTime());

        // minutes past
        calendar.setTime(new Date(calendar.getTimeInMillis() - (minutes * 60 * 1000)));
        setStartDate(calendar.getTime());
    }


    /**
     * Sets the date range to be Jan 01, 2000 00:00 to now
     */
    public void buildWideRange() {
        // Both bounds come from default-zone calendars; set() changes only year through minute, so
        // seconds and milliseconds keep the current clock's values.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2000, 0, 1, 0, 0);
        Date start = calendar.getTime();

        calendar = Calendar.getInstance();
        Date end = calendar.getTime();

        setStartDate(start);
        setEndDate(end);
    }

    /**
     * Affects later formatting, parsing and builders only; stored bounds are instants and do not
     * change.
     */
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public String getDateOnlyPattern() {
        return DATE_ONLY_PATTERN;
    }

    public String getDatePattern() {
        return DATE_PATTERN;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }
    
    public Locale getLocale() {
      return locale;
    }

    public void setLocale(Locale locale) {
      this.locale = locale;
    }

}
