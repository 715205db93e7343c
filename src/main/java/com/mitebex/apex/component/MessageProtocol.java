package com.mitebex.apex.component;

/**
 * The messaging protocols a text provider can be reached with, identified by their short names.
 */
public enum MessageProtocol {
    GEN,
    GSM,
    HTTPC,
    HTTPXMSMS,
    SMPP;

    public String getName() {
        return name();
    }
}
