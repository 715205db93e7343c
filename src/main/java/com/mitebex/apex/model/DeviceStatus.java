package com.mitebex.apex.model;

/**
 * Whether a device is in use for notifications.
 */
public enum DeviceStatus {
    ACTIVE,
    INACTIVE;

    public boolean isActive() {
        return this == ACTIVE;
    }

    /**
     * Converts a status name, in any case, to a DeviceStatus.
     *
     * @return the matching status, or null for a null or unknown name
     */
    public static DeviceStatus convertToEnumType(String status) {
        if (status == null) {
            return null;
        }
        for (DeviceStatus value : values()) {
            if (value.name().equalsIgnoreCase(status.trim())) {
                return value;
            }
        }
        return null;
    }
}
