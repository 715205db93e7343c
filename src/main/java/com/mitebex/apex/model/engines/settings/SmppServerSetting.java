package com.mitebex.apex.model.engines.settings;

/**
 * Settings of a connection to an SMPP server.
 */
public final class SmppServerSetting {

    /** Connection mode with separate transmitter and receiver sessions. */
    public static final Integer MODE_TRANS_RECEIVE_SPLIT = Integer.valueOf(2);

    private SmppServerSetting() {
    }
}
