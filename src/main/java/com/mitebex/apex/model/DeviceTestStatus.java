package com.mitebex.apex.model;

/**
 * Whether a device has been tested by sending it a test message.
 */
public enum DeviceTestStatus {
    UNTESTED,
    TESTED
}
