package com.mitebex.foundation.utility;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Units of time for intervals such as team rotations and report resolutions.
 */
public enum TimeUnit {
    DAYS,
    WEEKS;

    /**
     * @return the units a team rotation interval can be given in
     */
    public static Collection<TimeUnit> getRotationIntervalUnits() {
        return Collections.unmodifiableList(Arrays.asList(DAYS, WEEKS));
    }
}
