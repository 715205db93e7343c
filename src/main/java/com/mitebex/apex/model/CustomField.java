package com.mitebex.apex.model;

/**
 * A company-defined extra field on a person, such as an employee number.
 */
public class CustomField {

    private Long id;

    private String name;

    private String type;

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

    /**
     * @return the name of the field's {@link CustomType}
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the field's type as a {@link CustomType}, or null when none is set
     */
    public CustomType getEnumType() {
        return type == null ? null : CustomType.valueOf(type.toUpperCase());
    }
}
