package com.mitebex.apex.component.communication;

import java.util.ArrayList;
import java.util.List;

/**
 * A named field of a message payload holding a list of string values.
 */
public class CommodityField {

    private String name;
    private List<String> values = new ArrayList<String>();

    public CommodityField() {
    }

    public CommodityField(String name, List<String> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
