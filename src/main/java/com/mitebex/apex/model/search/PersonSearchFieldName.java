/*
 * Person search fields, each pairing a constant with the property name used to read it.
 */
package com.mitebex.apex.model.search;

/**
 * Searchable fields of persons.
 */
public enum PersonSearchFieldName implements SearchFieldName {
    FIRST_NAME("firstName"),
    LAST_NAME("lastName"),
    /**
     * For example, SITE reads "site", so enumOf("SITE") and enumOf("site") both return SITE.
     */
    SITE("site");

    private final String accessorName;

    PersonSearchFieldName(String accessorName) {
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
        for (PersonSearchFieldName field : values()) {
            // Exact, case-sensitive match on the constant or accessor name; any other input, null
            // included, gives null.
            if (field.name().equals(name) || field.accessorName.equals(name)) {
                return field;
            }
        }
        return null;
    }
}
