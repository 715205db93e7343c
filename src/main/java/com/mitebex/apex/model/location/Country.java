/*
 * Holds a country's id, name and dialling code as plain properties.
 */
package com.mitebex.apex.model.location;

/**
 * A country with its international dialling code.
 */
public class Country {

    private Long id;
    private String name;
    /**
     * Kept as text, so characters such as leading zeros or a plus sign survive.
     */
    private String countryCode;

    public Country() {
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

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
