package com.mitebex.apex.model;

/**
 * Log message texts used by the model classes.
 */
public final class LogMessages {

    public static final String INVALID_COMPARE = "Cannot compare predicates: one of them is null";

    public static final String INVALID_SCH_NULL_COMPARE = "Cannot compare schedule date ranges: one of them is null";

    private LogMessages() {
    }
}
