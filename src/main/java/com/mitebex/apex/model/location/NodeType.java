/*
 * Lists the two node kinds, each with a display name and a short abbreviation.
 */
package com.mitebex.apex.model.location;

/**
 * The kinds of server node.
 */
public enum NodeType {
    APPLICATION_SERVER("Application Server", "AS"),
    NOTIFICATION_SERVER("Notification Server", "NS");

    private final String formattedName;
    private final String shortName;

    private NodeType(String formattedName, String shortName) {
        this.formattedName = formattedName;
        this.shortName = shortName;
    }

    /**
     * Returns the constant name, such as NOTIFICATION_SERVER, not the formatted name.
     */
    public String getName() {
        return name();
    }

    public String getFormattedName() {
        return formattedName;
    }

    public String getShortName() {
        return shortName;
    }
}
