package com.mitebex.apex.model.search;

/**
 * How the criteria of a search are combined: all must match, or any one.
 */
public enum SearchCriteriaLogic {
    ALL,
    ANY;

    /**
     * The logic's name, as accepted by {@link #valueOf(String)}.
     */
    public String getName() {
        return name();
    }
}
