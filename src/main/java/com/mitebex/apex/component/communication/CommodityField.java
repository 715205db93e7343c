package com.mitebex.apex.component.communication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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

    /** Puts a field of the name holding the values into the fields. */
    public static void put(Map<String, CommodityField> fields, String name, String... values) {
        fields.put(name, new CommodityField(name, new ArrayList<String>(Arrays.asList(values))));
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
