package com.mitebex.apex.model.search;

/**
 * A searchable field: its name and the property path (accessor name) queried for it.
 */
public interface SearchFieldName {

    String getName();

    String getAccessorName();

    /**
     * Returns the field of the same set whose name or accessor name equals the given text,
     * or null when there is none.
     */
    SearchFieldName enumOf(String name);
}
