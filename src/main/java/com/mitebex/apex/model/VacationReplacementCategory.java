package com.mitebex.apex.model;

/**
 * Scope of a temporary replacement: for every group the person belongs to, or for one coverage only.
 */
public enum VacationReplacementCategory {
    GLOBAL,
    COVERAGE;

    public String getName() {
        return name();
    }
}
