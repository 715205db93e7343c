/*
 * Alert search fields, each pairing a constant with the property name used to read it.
 */
package com.mitebex.apex.model.search;

/**
 * Searchable fields of past alerts.
 */
public enum AlertSearchFieldName implements SearchFieldName {
    RECIPIENT("recipient"),
    START_DATE("startDate"),
    END_DATE("endDate"),
    /**
     * STATE reads the property "active", so enumOf("STATE") and enumOf("active") both return it.
     */
    STATE("active");

    private final String accessorName;

    AlertSearchFieldName(String accessorName) {
        this.accessorName = accessorName;
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public String getAccessorName() {
        return accessorName;
    }

    @Override
    public SearchFieldName enumOf(String name) {
        for (AlertSearchFieldName field : values()) {
            // Matching is case-sensitive; an unknown name or null gives null.
            if (field.name().equals(name) || field.accessorName.equals(name)) {
                return field;
            }
        }
        return null;
    }
}
