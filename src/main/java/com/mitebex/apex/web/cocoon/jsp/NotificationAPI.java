/*
 * Holds the field names for device-filter checkboxes, each built as "useDeviceFilter" plus a
 * suffix.
 */
package com.mitebex.apex.web.cocoon.jsp;

public interface NotificationAPI {

    /**
     * Interface fields are implicitly public, static and final. For example, the email constant
     * resolves to "useDeviceFilterEmail".
     */
    static final String DEVICE_FILTER_FIELD_PREFIX =
            "useDeviceFilter";
    static final String DEVICE_FILTER_FIELD_ALL =
            DEVICE_FILTER_FIELD_PREFIX + "All";
    static final String DEVICE_FILTER_FIELD_EMAIL =
            DEVICE_FILTER_FIELD_PREFIX + "Email";
    static final String DEVICE_FILTER_FIELD_TEXT =
            DEVICE_FILTER_FIELD_PREFIX + "Text";
    static final String DEVICE_FILTER_FIELD_VOICE =
            DEVICE_FILTER_FIELD_PREFIX + "Voice";
    static final String DEVICE_FILTER_FIELD_IM =
            DEVICE_FILTER_FIELD_PREFIX + "IM";
    static final String DEVICE_FILTER_BES =
            DEVICE_FILTER_FIELD_PREFIX + "BES";
    static final String DEVICE_FILTER_FIELD_VIRTUAL =
            DEVICE_FILTER_FIELD_PREFIX + "Virtual";

}
