package com.mitebex.apex.model.reports;

import java.util.Collection;

/**
 * One named field of an event's data: its key and its values, or a single display value
 * that stands in for them.
 */
public class EventDataBag {

    private String key;
    private String value;
    private Collection<String> values;

    public EventDataBag() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the display value when one was set, otherwise the values joined with ", ".
     */
    public String getValue() {
        if (value != null || values == null) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(v);
        }
        return sb.toString();
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Collection<String> getValues() {
        return values;
    }

    public void setValues(Collection<String> values) {
        this.values = values;
    }
}
