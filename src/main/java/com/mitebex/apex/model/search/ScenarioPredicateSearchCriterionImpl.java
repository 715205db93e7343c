package com.mitebex.apex.model.search;

/**
 * Search criterion requiring a scenario predicate to equal a value; the predicate name is
 * the searched field and the predicate value the criterion value.
 */
public class ScenarioPredicateSearchCriterionImpl extends SearchCriterion {

    public ScenarioPredicateSearchCriterionImpl() {
        setOperator(SearchType.EQUALS);
    }

    public String getPredicateName() {
        return getSearchFieldName();
    }

    public void setPredicateName(String predicateName) {
        setSearchFieldName(predicateName);
    }

    public String getPredicateValue() {
        return getStringValue();
    }

    public void setPredicateValue(String predicateValue) {
        setValue(predicateValue);
    }
}
