package com.mitebex.apex.model.search;

/**
 * Kind of field a search criterion tests: a basic property or a custom field.
 */
public enum SearchCriterionType {
    BASIC,
    CUSTOM_FIELD
}
