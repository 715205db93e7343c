package com.mitebex.apex.exceptions;

/**
 * Thrown when a required property is missing or invalid.
 */
public class TelviRoInvalidPropertyException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TelviRoInvalidPropertyException(String message) {
        super(message);
    }
}
