/*
 * Coverage search fields, each pairing a constant with the property path used to read it.
 */
package com.mitebex.apex.model.search;

/**
 * Searchable fields of coverages (groups).
 */
public enum CoverageSearchFieldName implements SearchFieldName {
    /**
     * NAME reads "targetName", and enumOf accepts either spelling.
     */
    NAME("targetName");

    private final String accessorName;

    CoverageSearchFieldName(String accessorName) {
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
        for (CoverageSearchFieldName field : values()) {
            // Exact, case-sensitive match on the constant or accessor name; anything else, null
            // included, gives null.
            if (field.name().equals(name) || field.accessorName.equals(name)) {
                return field;
            }
        }
        return null;
    }
}
