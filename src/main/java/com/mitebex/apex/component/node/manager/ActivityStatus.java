/*
 * Lists the run states of a node or component, each with a display label and a test for each
 * state.
 */
package com.mitebex.apex.component.node.manager;

/**
 * The run state of a node or node component.
 */
public enum ActivityStatus {
    STARTED("Started"),
    STOPPED("Stopped"),
    FAILED("Failed");

    private final String formattedName;

    ActivityStatus(String formattedName) {
        this.formattedName = formattedName;
    }

    /**
     * Returns the constant name, such as "STARTED", while getFormattedName returns the label
     * "Started".
     */
    public String getName() {
        return name();
    }

    public String getFormattedName() {
        return formattedName;
    }

    public boolean isStarted() {
        return this == STARTED;
    }

    public boolean isStopped() {
        return this == STOPPED;
    }

    public boolean isFailed() {
        return this == FAILED;
    }
}
