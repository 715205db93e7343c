package com.mitebex.apex.exceptions;

/**
 * Thrown when the database cannot be used by this version of the application.
 */
public class TelviRoDatabaseException extends Exception {

    private static final long serialVersionUID = 1L;

    public TelviRoDatabaseException(String message) {
        super(message);
    }

    public TelviRoDatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
