package com.mitebex.apex.model.notifications;

/**
 * Priority of a notification, also used as a device's threshold for accepting notifications.
 */
public enum NotificationPriority {
    LOW, NORMAL, HIGH
}
