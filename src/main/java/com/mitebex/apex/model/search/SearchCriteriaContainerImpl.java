package com.mitebex.apex.model.search;

/**
 * Search criterion that groups nested criteria; its value is the nested {@link SearchCriteria}.
 */
public class SearchCriteriaContainerImpl extends SearchCriterion {

    public SearchCriteriaContainerImpl() {
    }

    /**
     * Creates the container with empty nested criteria combined by the given logic.
     */
    public SearchCriteriaContainerImpl(SearchCriteriaLogic logic) {
        SearchCriteria nested = new HibernateSearchCriteriaImpl();
        nested.setSearchCriteriaLogic(logic);
        setValue(nested);
    }
}
