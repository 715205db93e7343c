package com.mitebex.apex.model;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * How a team orders its members for escalation.
 */
public enum TeamType {
    /** Fixed member order. */
    BASIC,
    /** Each notification starts with the member after the one used last. */
    ROUND_ROBIN,
    /** The member order rotates at a fixed time interval. */
    ROTATION,
    /** The member order rotates whenever a coverage timeframe recurs. */
    COVERAGE_BASED_ROTATION;

    /** All team types, for selection lists. */
    public static final Collection<TeamType> TEAM_TYPES = Collections.unmodifiableList(Arrays.asList(values()));
}
