package com.mitebex.apex.model.search;

import com.mitebex.apex.attributes.Attribute;

/**
 * Search criterion matching holders of a custom attribute; the value is the attribute.
 */
public class CustomAttributeSearchCriterionImpl extends SearchCriterion {

    public CustomAttributeSearchCriterionImpl() {
    }

    /**
     * The id of the attribute held as value, or null when the value is no attribute.
     */
    public Long getCustomAttributeId() {
        Object value = getValue();
        return value instanceof Attribute ? ((Attribute) value).getId() : null;
    }
}
