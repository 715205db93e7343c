package com.mitebex.apex.attributes;

/**
 * A custom attribute that can be assigned to people of an organization.
 */
public class Attribute {

    private Long id;
    private String name;

    public Attribute() {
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
}
