/*
 * Holds the image URIs for one row of the month calendar: seven day cells plus that row's weekly
 * button, filled from the ordered list that getWeeklyURIMaps builds.
 */
package com.mitebex.apex.web.view.schedules;

import java.util.List;

/**
 * This class holds URI's for all the Days and the corresponding Button Image of one week
 * shown in the monthly calendar.
 */
public class WeeklyCalendarMapURIView {

    /**
     * The weekday fields follow list positions 0 to 6, which are calendar columns rather than
     * fixed weekdays.
     */
    private String weekday1MapURI;
    private String weekday2MapURI;
    private String weekday3MapURI;
    private String weekday4MapURI;
    private String weekday5MapURI;
    private String weekday6MapURI;
    private String weekday7MapURI;
    /**
     * URI of the weekly button shown after the seven days.
     */
    private String weeklyMapURI;


    /**
     * Leaves every URI null until the setters or setValuesForDOW are called.
     */
    public WeeklyCalendarMapURIView() {
    }

    public WeeklyCalendarMapURIView(List<String> values) {
        setValuesForDOW(values);
    }

    /**
     * This method parses the input list of Map URI's and assigns it its values.
     *
     * @param values URI's of the seven Days followed by the Weekly-Button image.
     */
    public void setValuesForDOW(List<String> values) {
        // Needs at least eight entries, otherwise get throws IndexOutOfBoundsException; entries
        // past the eighth are ignored.
        setWeekday1MapURI(values.get(0));
        setWeekday2MapURI(values.get(1));
        setWeekday3MapURI(values.get(2));
        setWeekday4MapURI(values.get(3));
        setWeekday5MapURI(values.get(4));
        setWeekday6MapURI(values.get(5));
        setWeekday7MapURI(values.get(6));
        setWeeklyMapURI(values.get(7));
    }

    public String getWeekday6MapURI() {
        return weekday6MapURI;
    }

    public void setWeekday6MapURI(String weekday6MapURI) {
        this.weekday6MapURI = weekday6MapURI;
    }

    public String getWeekday2MapURI() {
        return weekday2MapURI;
    }

    public void setWeekday2MapURI(String weekday2MapURI) {
        this.weekday2MapURI = weekday2MapURI;
    }

    public String getWeekday7MapURI() {
        return weekday7MapURI;
    }

    public void setWeekday7MapURI(String weekday7MapURI) {
        this.weekday7MapURI = weekday7MapURI;
    }

    public String getWeekday1MapURI() {
        return weekday1MapURI;
    }

    public void setWeekday1MapURI(String weekday1MapURI) {
        this.weekday1MapURI = weekday1MapURI;
    }

    public String getWeekday5MapURI() {
        return weekday5MapURI;
    }

    public void setWeekday5MapURI(String weekday5MapURI) {
        this.weekday5MapURI = weekday5MapURI;
    }

    public String getWeekday3MapURI() {
        return weekday3MapURI;
    }

    public void setWeekday3MapURI(String weekday3MapURI) {
        this.weekday3MapURI = weekday3MapURI;
    }

    public String getWeekday4MapURI() {
        return weekday4MapURI;
    }

    public void setWeekday4MapURI(String weekday4MapURI) {
        this.weekday4MapURI = weekday4MapURI;
    }

    public String getWeeklyMapURI() {
        return weeklyMapURI;
    }

    public void setWeeklyMapURI(String weeklyMapURI) {
        this.weeklyMapURI = weeklyMapURI;
    }


}
