package com.mitebex.apex.model.search;

/**
 * Search criterion on a basic (mapped) property, named by its accessor name.
 */
public class BasicSearchCriterionImpl extends SearchCriterion {

    public BasicSearchCriterionImpl() {
    }
}
