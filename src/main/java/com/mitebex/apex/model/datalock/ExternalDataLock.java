package com.mitebex.apex.model.datalock;

/**
 * A named lock an external system holds on data, preventing its change through the web interface.
 */
public class ExternalDataLock {

    private Long id;
    private String name;

    public ExternalDataLock() {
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
