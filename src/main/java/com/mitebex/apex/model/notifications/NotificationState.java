package com.mitebex.apex.model.notifications;

/**
 * Life-cycle state of a source or recipient notification.
 */
public enum NotificationState {
    ACTIVE("Active"),
    COMPLETED("Completed");

    private final String formattedName;

    NotificationState(String formattedName) {
        this.formattedName = formattedName;
    }

    public String getFormattedName() {
        return formattedName;
    }
}
