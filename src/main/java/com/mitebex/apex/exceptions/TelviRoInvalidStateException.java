package com.mitebex.apex.exceptions;

/**
 * Thrown when an operation was requested in a state that does not allow it.
 */
public class TelviRoInvalidStateException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TelviRoInvalidStateException(String message) {
        super(message);
    }
}
