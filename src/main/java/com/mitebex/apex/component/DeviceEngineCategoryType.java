package com.mitebex.apex.component;

/**
 * The licensing categories of device engines.
 */
public enum DeviceEngineCategoryType {
    TEXT,
    VOICE,
    SIP,
    BES
}
