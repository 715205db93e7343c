package com.mitebex.apex.model;

/**
 * Value type of a custom field or event predicate.
 */
public enum CustomType {
    STRING,
    BOOLEAN,
    LIST,
    PASSWORD;

    /**
     * @return the name of this type, as stored and as used in forms
     */
    public String getName() {
        return name();
    }
}
