package com.mitebex.apex.model;

/**
 * Escalation types of a team: how long each member is waited for before the next one is notified.
 */
public final class TeamEscalation {

    /** Every member is notified after the same default wait. */
    public static final String DEFAULT_TYPE = "DEFAULT";

    /** Default wait in minutes before the next member is notified. */
    public static final int DEFAULT_DELAY = 5;

    private TeamEscalation() {
    }
}
