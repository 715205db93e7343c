/*
 * A recipient notification whose no-argument constructor fixes its category to DEVICE. It also
 * holds the device it targets, and everything else comes from the recipient notification it
 * extends.
 */
package com.mitebex.apex.model.notifications.device;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.RecipientNotification;

/**
 * A notification sent to one device of a person.
 */
public class DeviceNotification extends RecipientNotification {

    private Device device;

    public DeviceNotification() {
        super(NotificationCategory.DEVICE);
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
