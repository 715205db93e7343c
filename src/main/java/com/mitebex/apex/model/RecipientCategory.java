package com.mitebex.apex.model;

/**
 * The kind of a notification recipient.
 */
public enum RecipientCategory {
    PERSON("Person"),
    DEVICE("Device"),
    TEAM("Team"),
    GROUP("Group"),
    DYNAMIC_TEAM("Dynamic Team");

    private final String formattedName;

    RecipientCategory(String formattedName) {
        this.formattedName = formattedName;
    }

    /**
     * @return the name shown to users
     */
    public String getFormattedName() {
        return formattedName;
    }
}
