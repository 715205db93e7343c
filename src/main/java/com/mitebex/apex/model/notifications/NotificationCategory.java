package com.mitebex.apex.model.notifications;

/**
 * The kind of a notification in an event's notification tree.
 */
public enum NotificationCategory {
    SOURCE("Source"),
    PERSON("Person"),
    GROUP("Group"),
    TEAM("Team"),
    DEVICE("Device"),
    LIVE("Live");

    private final String name;

    NotificationCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
