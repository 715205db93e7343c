package com.mitebex.apex.exceptions;

/**
 * Thrown when a component was used before its initialization was complete.
 */
public class TelviRoIncompleteInitializationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TelviRoIncompleteInitializationException(String message) {
        super(message);
    }
}
