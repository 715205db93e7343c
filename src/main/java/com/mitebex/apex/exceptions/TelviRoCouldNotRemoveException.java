package com.mitebex.apex.exceptions;

/**
 * Thrown when an object could not be removed.
 */
public class TelviRoCouldNotRemoveException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TelviRoCouldNotRemoveException(String message) {
        super(message);
    }
}
