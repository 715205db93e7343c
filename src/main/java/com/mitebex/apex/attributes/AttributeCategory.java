/*
 * Holds an attribute category: an id, a name and the attributes grouped under it.
 */
package com.mitebex.apex.attributes;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A category grouping related attributes.
 */
public class AttributeCategory {

    private Long id;
    private String name;
    /**
     * Starts as an empty ArrayList, so it keeps insertion order and may hold duplicates; the
     * setter replaces the reference.
     */
    private Collection<Attribute> attributes = new ArrayList<Attribute>();

    public AttributeCategory() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Collection<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Collection<Attribute> attributes) {
        this.attributes = attributes;
    }
}
