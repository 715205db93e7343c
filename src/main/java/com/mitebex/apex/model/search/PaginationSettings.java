/*
 * Mutable paging state for a list view, set and read through plain accessors. No method here
 * checks ranges or the relations between the values.
 */
package com.mitebex.apex.model.search;

import java.util.Comparator;

/**
 * The paging state of a list: current page, page size, sort order and comparator.
 */
public class PaginationSettings {

    /**
     * Both ints start at 0 until set, and nothing limits them to positive values.
     */
    private int currentPageNumber;
    private int displayListSize;
    private String sortDirectionLabel;
    /**
     * A comparator over Object, so it can order items of any type; null until set.
     */
    private Comparator<Object> comparator;

    public PaginationSettings() {
    }

    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    public void setCurrentPageNumber(int currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    public int getDisplayListSize() {
        return displayListSize;
    }

    public void setDisplayListSize(int displayListSize) {
        this.displayListSize = displayListSize;
    }

    public String getSortDirectionLabel() {
        return sortDirectionLabel;
    }

    public void setSortDirectionLabel(String sortDirectionLabel) {
        this.sortDirectionLabel = sortDirectionLabel;
    }

    public Comparator<Object> getComparator() {
        return comparator;
    }

    public void setComparator(Comparator<Object> comparator) {
        this.comparator = comparator;
    }
}
