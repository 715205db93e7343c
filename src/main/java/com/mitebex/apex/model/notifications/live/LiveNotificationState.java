package com.mitebex.apex.model.notifications.live;

/**
 * Delivery state of a live notification (one delivery attempt to a device).
 */
public enum LiveNotificationState {
    PENDING("Pending"),
    SENT("Sent"),
    SUCCESS("Success"),
    FAILURE("Failure");

    private final String formattedName;

    LiveNotificationState(String formattedName) {
        this.formattedName = formattedName;
    }

    public String getFormattedName() {
        return formattedName;
    }
}
