/*
 * Scenario search fields, pairing a constant with the property name used to read it.
 */
package com.mitebex.apex.model.search;

/**
 * Searchable fields of scenarios.
 */
public enum ScenarioSearchFieldName implements SearchFieldName {
    /**
     * NAME reads "name", so enumOf("NAME") and enumOf("name") both return it.
     */
    NAME("name");

    private final String accessorName;

    ScenarioSearchFieldName(String accessorName) {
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
        for (ScenarioSearchFieldName field : values()) {
            // Matching is exact and case-sensitive; unknown input or null gives null.
            if (field.name().equals(name) || field.accessorName.equals(name)) {
                return field;
            }
        }
        return null;
    }
}
