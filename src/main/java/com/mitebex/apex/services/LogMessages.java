package com.mitebex.apex.services;

/** Log message texts of the service layer. */
public final class LogMessages {

    public static final String INVALID_SEAR_WS_REQUEST = "Invalid search web service request: a request name and the available request names are required.";

    private LogMessages() {
    }
}
