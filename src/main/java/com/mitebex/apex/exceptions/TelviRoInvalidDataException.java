package com.mitebex.apex.exceptions;

/**
 * Thrown when data failed a consistency check.
 */
public class TelviRoInvalidDataException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TelviRoInvalidDataException(String message) {
        super(message);
    }
}
