/*
 * Extends java.util.TimeZone but passes every offset and daylight-saving query to a JDK zone
 * looked up by ID, so only the ID needs storing. setID keeps the ID and that delegate in step.
 * clone copies the delegate too.
 */
package com.mitebex.apex.model.location;

import java.util.Date;

/**
 * A stored time zone, identified by its zone id, that computes offsets with the JDK's rules for that id.
 */
public class TimeZone extends java.util.TimeZone {

    private static final long serialVersionUID = 1L;

    /**
     * Rebuilt on every setID call, so a raw offset set earlier through setRawOffset is lost when
     * the ID is set again.
     */
    private java.util.TimeZone zone;

    public TimeZone() {
        // Starting at GMT gives the delegate a value before any query.
        // java.util.TimeZone.getTimeZone also falls back to GMT for an ID it does not know.
        setID("GMT");
    }

    @Override
    public void setID(String id) {
        // The superclass is set first so that getID reports the new value.
        super.setID(id);
        zone = java.util.TimeZone.getTimeZone(id);
    }

    @Override
    public int getOffset(int era, int year, int month, int day, int dayOfWeek, int milliseconds) {
        return zone.getOffset(era, year, month, day, dayOfWeek, milliseconds);
    }

    @Override
    public int getOffset(long date) {
        return zone.getOffset(date);
    }

    @Override
    public void setRawOffset(int offsetMillis) {
        zone.setRawOffset(offsetMillis);
    }

    @Override
    public int getRawOffset() {
        return zone.getRawOffset();
    }

    @Override
    public int getDSTSavings() {
        return zone.getDSTSavings();
    }

    @Override
    public boolean useDaylightTime() {
        return zone.useDaylightTime();
    }

    @Override
    public boolean inDaylightTime(Date date) {
        return zone.inDaylightTime(date);
    }

    @Override
    public Object clone() {
        TimeZone copy = (TimeZone) super.clone();
        // Without this copy the clone and the original would share one delegate, and setRawOffset
        // on one would change the other.
        copy.zone = (java.util.TimeZone) zone.clone();
        return copy;
    }
}
