package com.mitebex.apex.exceptions;

/**
 * Thrown when a requested object does not exist.
 */
public class TelviRoNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TelviRoNotFoundException(String message) {
        super(message);
    }

    public TelviRoNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
