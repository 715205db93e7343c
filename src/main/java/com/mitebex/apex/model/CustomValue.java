/*
 * Pairs one custom field definition with the value stored for it; the value is kept as a string
 * whatever the field's CustomType is.
 */
package com.mitebex.apex.model;

/**
 * The value one person holds for one {@link CustomField}.
 */
public class CustomValue {

    private CustomField customField;

    private String value;

    public CustomField getCustomField() {
        return customField;
    }

    public void setCustomField(CustomField customField) {
        this.customField = customField;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
