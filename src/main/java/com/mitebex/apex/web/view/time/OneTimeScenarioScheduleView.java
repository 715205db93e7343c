/*
 * Backs a form for a one-time scenario schedule held in a DateRuleContainer, where the single
 * occurrence is the first DateRange of the container's first inclusive DateRangeCollection.
 * setInternalState formats that range's start into day, hour and minute strings through a per-instance
 * formatter, and buildOneTimeSchedule parses the strings back and writes both bounds.
 * getOneTimeRule re-reads the container on every call and installs an empty DateRangeImpl when
 * there is none, so even reading can change the container. With the no-argument constructor,
 * setSchedule must be called before anything else.
 */
package com.mitebex.apex.web.view.time;

import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRangeCollection;
import com.mitebex.apex.model.time.DateRangeImpl;
import com.mitebex.apex.model.time.DateRule;
import com.mitebex.apex.model.time.DateRuleContainer;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;

public class OneTimeScenarioScheduleView {

    /**
     * Per instance, so pattern changes and setTimeZone calls affect only this instance.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat();

    private DateRuleContainer oneTimeRule;
    private TimeZone timeZone;

    private Calendar internalStartDate;

    private String startDate;
    private String startTimeHour;
    private String startTimeMinute;
    private Integer hourDuration;
    private Integer minuteDuration;


    public OneTimeScenarioScheduleView() {
    }

    public OneTimeScenarioScheduleView(DateRuleContainer oneTimeRule) {
        setSchedule(oneTimeRule);

        // No zone has been set yet, so these first fields use the default zone; setTimeZone
        // refreshes them.
        this.setInternalState();
    }

    public DateRuleContainer getSchedule() {
        return oneTimeRule;
    }

    public void setSchedule(DateRuleContainer oneTimeRule) {
        this.oneTimeRule = oneTimeRule;
    }

    public DateRange getOneTimeRule() {
        // Looked up again on each call, so changes to the container show up immediately.
        Set<DateRule> includedRules = getSchedule().getInclusiveRules();

        // Default
        DateRange oneTimeRule = new DateRangeImpl();

        if (!includedRules.isEmpty()) {
            // The casts assume the first inclusive rule is a DateRangeCollection holding at least
            // one range; "first" is whatever the iterators yield.
            DateRangeCollection rangeCollection = (DateRangeCollection) includedRules.iterator().next();
            oneTimeRule = rangeCollection.getAllDateRanges().iterator().next();
        } else {
            // Installing the default adds it to the container; setOneTimeRule then runs
            // setInternalState, which calls this method again but now finds the rule, so the
            // recursion stops after one level.
            setOneTimeRule(oneTimeRule);
        }

        return oneTimeRule;
    }

    public void setOneTimeRule(DateRange oneTimeRule) {
        // All inclusive rules are removed, so the new range is the only one left.
        getSchedule().removeAllInclusiveRules();
        DateRangeCollection dateRanges = new DateRangeCollection();
        dateRanges.addDateRange(oneTimeRule);
        getSchedule().addInclusiveRule(dateRanges);

        setInternalState();
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
        formatter.setTimeZone(timeZone);
        if (oneTimeRule != null) {
            setInternalState();
        }
    }

    public String getName() {
        return getSchedule().getDescription();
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
        getSchedule().setDescription(name);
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

    public DateRuleContainer buildOneTimeSchedule() {
        Calendar jcal = buildDate(startDate);
        jcal.set(Calendar.HOUR_OF_DAY, getStartDateTimeHour());
        jcal.set(Calendar.MINUTE, getStartDateTimeMinute());

        // Populate the DateRange with the selected values
        getOneTimeRule().setStartDate(jcal.getTime());
        // End equals start: hourDuration and minuteDuration are not applied here, and
        // setInternalState then overwrites them from the stored range.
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
     * Throws IllegalArgumentException when the date cannot be parsed; the returned Calendar is
     * this instance's formatter's own.
     */
    private Calendar buildDate(String dateToBuild) {
        formatter.applyPattern("yyyy/MM/dd");
        if (formatter.parse(dateToBuild, new ParsePosition(0)) == null) {
            throw new IllegalArgumentException("Unparseable date: " + dateToBuild);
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
        // read first: installing the default rule formats through this view's formatter, changing its pattern
        getInternalStartDate();

        // Zero-padded 24-hour hour, minute and day strings in the formatter's current zone; these
        // are what getStartDateTimeHour and getStartDateTimeMinute parse back.
        formatter.applyPattern("HH");
        startTimeHour = formatter.format(getInternalStartDate().getTime());

        formatter.applyPattern("mm");
        startTimeMinute = formatter.format(getInternalStartDate().getTime());

        formatter.applyPattern("yyyy/MM/dd");
        startDate = formatter.format(getInternalStartDate().getTime());

        // set duration
        hourDuration = getOneTimeRule().getDurationHours();
        minuteDuration = getOneTimeRule().getDurationMinutes();
    }

    private Calendar getInternalStartDate() {
        if (internalStartDate == null) {
            internalStartDate = Calendar.getInstance();
            // With no zone set, the calendar keeps the JVM default zone.
            if (getTimeZone() != null) {
                internalStartDate.setTimeZone(getTimeZone());
            }
            // When the range has no start, the calendar stays at the current time.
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
