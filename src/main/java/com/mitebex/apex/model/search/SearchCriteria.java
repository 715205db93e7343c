package com.mitebex.apex.model.search;

import java.util.Collection;

/**
 * A set of search criteria combined by a {@link SearchCriteriaLogic}.
 */
public interface SearchCriteria {

    SearchCriteriaLogic getSearchCriteriaLogic();

    void setSearchCriteriaLogic(SearchCriteriaLogic searchCriteriaLogic);

    Collection<SearchCriterion> getSearchCriterion();

    void addSearchCriterion(SearchCriterion criterion);

    boolean hasCriterion();
}
