package com.mitebex.apex.attributes;

/**
 * An attribute category defined by an organization for its custom attributes.
 */
public class CustomAttributeCategory extends AttributeCategory {

    public CustomAttributeCategory() {
    }
}
