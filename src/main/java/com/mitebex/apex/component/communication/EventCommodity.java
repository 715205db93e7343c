package com.mitebex.apex.component.communication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The payload of an event: its named fields, in insertion order.
 */
public class EventCommodity {

    private Map<String, CommodityField> fields = new LinkedHashMap<String, CommodityField>();

    public EventCommodity() {
    }

    public Map<String, CommodityField> getFields() {
        return fields;
    }

    public void setFields(Map<String, CommodityField> fields) {
        this.fields = fields;
    }

    public Iterator<CommodityField> getFieldIterator() {
        return fields.values().iterator();
    }

    /**
     * Returns the values of the named field, or an empty list when the event has no such field.
     */
    public List<String> getStringListValue(String name) {
        CommodityField field = fields.get(name);
        if (field == null || field.getValues() == null) {
            return new ArrayList<String>();
        }
        return field.getValues();
    }
}
