package com.mitebex.apex.model.time;

/**
 * How often a schedule or scheduled message repeats.
 */
public enum ScheduleFrequency {
    ONETIME, HOURLY, DAILY, WEEKLY, MONTHLY, YEARLY;

    public String getName() {
        return name();
    }
}
