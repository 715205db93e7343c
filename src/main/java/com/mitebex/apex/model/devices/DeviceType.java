package com.mitebex.apex.model.devices;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The kinds of notification device a person can own.
 */
public enum DeviceType {
    BES,
    BROWSER,
    EMAIL,
    FAX,
    GENERIC,
    IM,
    NUMERIC_PAGER,
    TEXT_PAGER,
    TEXT_PHONE,
    VIRTUAL,
    VOICE;

    /** Device types whose messages can be shown to the recipient. */
    public static final DeviceType[] VIEWABLE_DEVICE_TYPES = {BES, EMAIL, IM, TEXT_PAGER, TEXT_PHONE, VOICE};

    private static final DeviceType[] TEXT_DEVICE_TYPES = {TEXT_PAGER, TEXT_PHONE};

    public String getName() {
        return name();
    }

    public String getFormattedName() {
        StringBuilder result = new StringBuilder();
        for (String word : name().split("_")) {
            if (result.length() > 0) {
                result.append(' ');
            }
            result.append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return result.toString();
    }

    /**
     * Returns the device type with the given name, ignoring case, or null if there is none.
     */
    public static DeviceType convertToDeviceType(String name) {
        if (name == null) {
            return null;
        }
        for (DeviceType type : values()) {
            if (type.name().equalsIgnoreCase(name.trim())) {
                return type;
            }
        }
        return null;
    }

    public static Collection<String> getViewableDeviceTypeNames() {
        return getNames(VIEWABLE_DEVICE_TYPES);
    }

    public static Collection<String> getTextDeviceTypeNames() {
        return getNames(TEXT_DEVICE_TYPES);
    }

    private static Collection<String> getNames(DeviceType[] types) {
        Collection<String> names = new ArrayList<String>();
        for (DeviceType type : types) {
            names.add(type.getName());
        }
        return names;
    }
}
