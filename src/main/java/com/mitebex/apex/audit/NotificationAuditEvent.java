/*
 * Extends the process audit record with the ids of the notification and the recipient it concerns.
 */
package com.mitebex.apex.audit;

/**
 * A process audit record that concerns one notification and its recipient.
 */
public class NotificationAuditEvent extends ProcessAuditEvent {

    /**
     * Both ids are primitive longs, so they read 0 until they are set.
     */
    private long notificationId;
    private long recipientId;

    public NotificationAuditEvent() {
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(long recipientId) {
        this.recipientId = recipientId;
    }
}
