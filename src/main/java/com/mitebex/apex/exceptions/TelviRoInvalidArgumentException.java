package com.mitebex.apex.exceptions;

/**
 * Thrown when a method received an invalid argument.
 */
public class TelviRoInvalidArgumentException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TelviRoInvalidArgumentException(String message) {
        super(message);
    }
}
