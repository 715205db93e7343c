package com.mitebex.apex.exceptions;

/**
 * Thrown when an operation would exceed the installed license.
 */
public class TelviRoLicenseViolatedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public TelviRoLicenseViolatedException(String message) {
        super(message);
    }
}
