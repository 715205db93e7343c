package com.mitebex.apex.web.collections;

import java.util.Comparator;

/**
 * The default comparator for sorting DefaultWebObjects by label.
 */
public class DefaultWebComparator implements Comparator<DefaultWebObject> {

    /**
     * Compares the given objects by their labels, ignoring case.
     * @see java.lang.Comparable#compareTo(Object)
     */
    @Override
    public int compare(DefaultWebObject l1, DefaultWebObject l2) { 
        if (l1 == null || l2 == null) {
            throw new ClassCastException("Cannot compare to NULL persons.");
        }
        return l1.getLabel().toLowerCase().compareTo(l2.getLabel().toLowerCase());
    }
}
