/*
 * Criterion that identifies its custom field both as an object and as an id, stored in separate
 * fields.
 */
package com.mitebex.apex.model.search;

import com.mitebex.apex.model.CustomField;

/**
 * Search criterion on the value of a custom field.
 */
public class CustomFieldSearchCriterionImpl extends SearchCriterion {

    private CustomField customField;
    /**
     * Set independently of customField; nothing here keeps the id and the object in step.
     */
    private Long customFieldId;

    public CustomFieldSearchCriterionImpl() {
    }

    public CustomField getCustomField() {
        return customField;
    }

    public void setCustomField(CustomField customField) {
        this.customField = customField;
    }

    public Long getCustomFieldId() {
        return customFieldId;
    }

    public void setCustomFieldId(Long customFieldId) {
        this.customFieldId = customFieldId;
    }
}
