package com.mitebex.apex.exceptions;

/**
 * Thrown when a schedule is invalid; carries a message key and the offending value.
 */
public class TelviRoInvalidScheduleException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final Object argument;

    public TelviRoInvalidScheduleException(String messageKey, Object argument) {
        super(messageKey);
        this.argument = argument;
    }

    public Object getArgument() {
        return argument;
    }
}
