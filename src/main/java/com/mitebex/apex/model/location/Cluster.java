package com.mitebex.apex.model.location;

/**
 * A named group of nodes that work together.
 */
public class Cluster {

    private long id;
    private String name;

    public Cluster() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
