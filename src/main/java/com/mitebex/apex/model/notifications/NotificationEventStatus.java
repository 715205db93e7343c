package com.mitebex.apex.model.notifications;

/**
 * What last happened to a notification on its way to, or back from, a recipient.
 */
public enum NotificationEventStatus {
    CREATED, SENT, DELIVERED, RECEIVED_RESPONSE, FAILED
}
