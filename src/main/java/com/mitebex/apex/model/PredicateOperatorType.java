package com.mitebex.apex.model;

/**
 * How a subscription predicate value is compared with an event's value.
 */
public enum PredicateOperatorType {
    CONTAINS("contains"),
    MATCHES("matches"),
    DOES_NOT_CONTAIN("does not contain"),
    DOES_NOT_MATCH("does not match");

    private final String formattedName;

    PredicateOperatorType(String formattedName) {
        this.formattedName = formattedName;
    }

    public String getName() {
        return name();
    }

    /**
     * @return the operator as shown to users
     */
    public String getFormattedName() {
        return formattedName;
    }
}
