package com.mitebex.apex.model.search;

/**
 * Side of a double (two-column) paged list.
 */
public enum DoubleListSide {
    LEFT,
    RIGHT
}
