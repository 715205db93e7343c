/*
 * Backs a form for a one-time coverage schedule: it holds a CoverageTimeframe and its single
 * DateRange, shows the range start as day, hour and minute strings plus an hour and minute
 * duration, and writes edited values back. setInternalState does the reading; it runs whenever a
 * range is assigned and after each build, and buildOneTimeSchedule does the writing. All text
 * conversion goes through this view's own SimpleDateFormat whose zone is set by setTimeZone, so the
 * zone has to be set before a range is assigned.
 */
package com.mitebex.apex.web.view.time;

import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRange;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Class to manage the display and manipulation of data
 * of one time coverage schedule forms. 
 */
public class OneTimeScheduleView {

    /**
     * One per instance; its pattern is switched before every use.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat();

	private CoverageTimeframe schedule;
	private TimeZone timeZone;
	private DateRange oneTimeRule;

    private Calendar internalStartDate;

    private String startDate;
    private String startTimeHour;
    private String startTimeMinute;
    private Integer hourDuration;
    private Integer minuteDuration;


    public OneTimeScheduleView() {
	}

    public OneTimeScheduleView(CoverageTimeframe schedule) {
        // The no-argument constructor leaves the schedule null, so setSchedule must run before
        // getName, setName or buildOneTimeSchedule.
        setSchedule(schedule);
    }

    public CoverageTimeframe getSchedule() {
        return schedule;
    }

    public void setSchedule(CoverageTimeframe schedule) {
        this.schedule = schedule;
        // The zone comes first because setOneTimeRule formats the fields at once and needs the
        // formatter and calendar zone already set.
        setTimeZone(schedule.getTimeZone().getTimeZone());
        setOneTimeRule(schedule.getSingleScheduleDateRange());
    }

    public DateRange getOneTimeRule() {
        return oneTimeRule;
    }

    public void setOneTimeRule(DateRange oneTimeRule) {
        // Assigning a range always refreshes the form fields from it.
        this.oneTimeRule = oneTimeRule;        
        setInternalState();
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        formatter.setTimeZone(timeZone);
    }

    public String getName() {
        return getSchedule().getName();
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartTimeHour() {
        return startTimeHour;
    }

    public String getStartTimeMinute() {
        return startTimeMinute;
    }

    public Integer getHourDuration() {
        return hourDuration;
    }

    public Integer getMinuteDuration() {
        return minuteDuration;
    }

    public void setName(String name) {
        getSchedule().setName(name);
    }

    public void setStartDate(String selectedStartDate) {
        startDate = selectedStartDate;
    }

    public void setStartTimeHour(String initStartDateTimeHour) {
        this.startTimeHour = initStartDateTimeHour;
    }

    public void setStartTimeMinute(String initStartDateTimeMinute) {
        this.startTimeMinute = initStartDateTimeMinute;
    }

    public void setHourDuration(Integer initialHourDuration) {
        hourDuration = initialHourDuration;        
    }

    public void setMinuteDuration(Integer initialMinuteDuration) {
        minuteDuration = initialMinuteDuration;        
    }

    // Build the schedule from the form selections
    public CoverageTimeframe buildOneTimeSchedule()
    {
        // Trace: hour "09", minute "15" and a duration of 1 h 50 min give start 09:15 and end
        // 11:05; a duration of 24 h 0 min ends at the same time the next day.
        Calendar jcal = buildDate(startDate);
        jcal.set(Calendar.HOUR_OF_DAY, getStartDateTimeHour());
        jcal.set(Calendar.MINUTE, getStartDateTimeMinute());

        // Populate the DateRange with the selected values
        getOneTimeRule().setStartDate(jcal.getTime());
        // The start was already copied out by getTime, so moving the calendar here changes only
        // the end; both durations must be non-null.
        jcal.add(Calendar.HOUR_OF_DAY, hourDuration.intValue());
        jcal.add(Calendar.MINUTE, minuteDuration.intValue());
        getOneTimeRule().setEndDate(jcal.getTime());

        // set schedule state
        this.setInternalState();

        return getSchedule();
    }

    /**
     * Methods used for populating the date fields of the form.
     */

    private int getStartDateTimeHour() {
        return Integer.valueOf(startTimeHour);
    }

    private int getStartDateTimeMinute() {
        return Integer.valueOf(startTimeMinute);
    }

    /**
     * Parse that throws IllegalArgumentException on an unparseable date; the returned Calendar is
     * this view's formatter's own and is changed in place by the caller.
     */
    private Calendar buildDate(String dateToBuild) {
        formatter.applyPattern("yyyy/MM/dd");
        if (formatter.parse(dateToBuild, new ParsePosition(0)) == null) {
            throw new IllegalArgumentException("Unparseable start date: " + dateToBuild);
        }
        return formatter.getCalendar();
    }

    /**
     * This method sets the schedule cal instance from the
     * date range in order to initalize it.
     */
    private void setInternalState() {

        //initialize the cal instance with the date rule
        clearStartDate();

        // Strings are zero-padded 24-hour values in the schedule's zone, ready for
        // getStartDateTimeHour and getStartDateTimeMinute to parse back.
        formatter.applyPattern("HH");
        startTimeHour = formatter.format(getInternalStartDate().getTime());

        formatter.applyPattern("mm");
        startTimeMinute = formatter.format(getInternalStartDate().getTime());

        formatter.applyPattern("yyyy/MM/dd");
        startDate = formatter.format(getInternalStartDate().getTime());

        // set duration
        hourDuration = getOneTimeRule().getDurationHours();
        // Durations are always re-derived from the stored range, replacing whatever the form had
        // set.
        minuteDuration = getOneTimeRule().getDurationMinutes();
    }

    private Calendar getInternalStartDate() {
        if (internalStartDate == null) {
            internalStartDate = Calendar.getInstance();
            // Uses the timeZone field as is; setSchedule sets it before any range is assigned.
            internalStartDate.setTimeZone(getTimeZone());
            // When the range has no start, the calendar stays at the current time, so a new
            // schedule shows now.
            if (getOneTimeRule().getStartDate() != null) {
                internalStartDate.setTime(getOneTimeRule().getStartDate());
            }
        }
        return internalStartDate;
    }

    private void clearStartDate() {
        internalStartDate = null;
    }
}
