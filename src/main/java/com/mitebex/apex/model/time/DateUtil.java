package com.mitebex.apex.model.time;

import java.util.Date;
import java.util.TimeZone;

/**
 * Moves date ranges by the daylight saving offset of a zone, for drawing them on a fixed hour grid.
 */
public final class DateUtil {

    private static final DateUtil INSTANCE = new DateUtil();

    private DateUtil() {
    }

    public static DateUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Removes the daylight saving shift that {@link #adjustDateRangeForDST} added to the range.
     */
    public void unadjustDateRangeForDST(DateRangeImpl range, TimeZone timeZone) {
        shift(range, timeZone, -1);
    }

    /**
     * Shifts each bound that falls in daylight saving time forward by the zone's saving.
     */
    void adjustDateRangeForDST(DateRangeImpl range, TimeZone timeZone) {
        shift(range, timeZone, 1);
    }

    private void shift(DateRangeImpl range, TimeZone timeZone, int direction) {
        if (range == null || timeZone == null || !timeZone.useDaylightTime()) {
            return;
        }
        range.setStartDate(shift(range.getStartDate(), timeZone, direction));
        range.setEndDate(shift(range.getEndDate(), timeZone, direction));
    }

    private Date shift(Date date, TimeZone timeZone, int direction) {
        if (date == null) {
            return null;
        }
        long saving = timeZone.getOffset(date.getTime()) - timeZone.getRawOffset();
        return new Date(date.getTime() + direction * saving);
    }
}
