/*
 * Criteria container persisted by Hibernate. It holds a combining logic and an ordered set of
 * criteria, and addSearchCriterion links each added criterion back to this container.
 */
package com.mitebex.apex.model.search;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Search criteria bean, persisted with Hibernate; criteria keep their insertion order.
 */
public class HibernateSearchCriteriaImpl implements SearchCriteria {

    private Long id;
    private SearchCriteriaLogic searchCriteriaLogic;
    /**
     * LinkedHashSet keeps insertion order and drops a criterion that is equal to one already held.
     */
    private Collection<SearchCriterion> searchCriterion = new LinkedHashSet<SearchCriterion>();

    public HibernateSearchCriteriaImpl() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public SearchCriteriaLogic getSearchCriteriaLogic() {
        return searchCriteriaLogic;
    }

    @Override
    public void setSearchCriteriaLogic(SearchCriteriaLogic searchCriteriaLogic) {
        this.searchCriteriaLogic = searchCriteriaLogic;
    }

    @Override
    public Collection<SearchCriterion> getSearchCriterion() {
        return searchCriterion;
    }

    /**
     * Replaces the collection without relinking each criterion's owner, unlike addSearchCriterion.
     */
    public void setSearchCriterion(Collection<SearchCriterion> searchCriterion) {
        this.searchCriterion = searchCriterion;
    }

    /**
     * Adds the criterion and makes these criteria its owner.
     */
    @Override
    public void addSearchCriterion(SearchCriterion criterion) {
        // The owner is set even when the set already holds an equal criterion and so ignores this
        // one.
        criterion.setCriteria(this);
        searchCriterion.add(criterion);
    }

    @Override
    public boolean hasCriterion() {
        // A null collection, possible after setSearchCriterion(null), counts as having no
        // criteria.
        return searchCriterion != null && !searchCriterion.isEmpty();
    }
}
