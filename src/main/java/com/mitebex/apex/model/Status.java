package com.mitebex.apex.model;

/**
 * Active or inactive state of a person or node.
 */
public enum Status {
    ACTIVE("Active"),
    INACTIVE("Inactive");

    private final String formattedName;

    Status(String formattedName) {
        this.formattedName = formattedName;
    }

    public String getFormattedName() {
        return formattedName;
    }

    public boolean isActive() {
        return this == ACTIVE;
    }
}
