package com.mitebex.apex.exceptions;

/**
 * Thrown when a network resource could not be reached.
 */
public class TelviRoNetworkException extends Exception {

    private static final long serialVersionUID = 1L;

    public TelviRoNetworkException(String message) {
        super(message);
    }

    public TelviRoNetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
