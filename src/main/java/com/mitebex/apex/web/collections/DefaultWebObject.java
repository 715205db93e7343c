package com.mitebex.apex.web.collections;

import java.util.Comparator;

/**
 * A value shown on a page under a label.
 */
public class DefaultWebObject {
    private static final Comparator<DefaultWebObject> DEFAULT_COMPARATOR = new DefaultWebComparator();

    private String value;
    private final String label;

    public DefaultWebObject(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public static Comparator<DefaultWebObject> getDefaultComparator() {
        return DEFAULT_COMPARATOR;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }
}
