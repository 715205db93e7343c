package com.mitebex.apex.model.search;

/**
 * Comparison operator of a search criterion.
 */
public enum SearchType {
    EQUALS(false),
    CONTAINS(false),
    BEGINS_WITH(false),
    GREATER_THAN(false),
    LESS_THAN(false),
    INVERSE_IN(false);

    private final boolean booleanType;

    SearchType(boolean booleanType) {
        this.booleanType = booleanType;
    }

    /**
     * The operator's name, as accepted by {@link #valueOf(String)}.
     */
    public String getName() {
        return name();
    }

    /**
     * Whether the operator is itself the tested value, so the criterion needs no separate value.
     */
    public boolean isBoolean() {
        return booleanType;
    }
}
