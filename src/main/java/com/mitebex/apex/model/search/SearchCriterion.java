/*
 * Base state shared by every criterion type: a field name, an operator, a value and a case flag,
 * plus links to an organization and the owning SearchCriteria. Subclasses reuse these fields; a
 * nested group, for example, stores its SearchCriteria as the value.
 */
package com.mitebex.apex.model.search;

import com.mitebex.apex.model.location.Organization;

/**
 * Base of the search criteria: a field, an operator and a value, belonging to a
 * {@link SearchCriteria} and an organization.
 */
public abstract class SearchCriterion {

    private Long id;
    private String searchFieldName;
    private SearchType operator;
    /**
     * Untyped, because criteria store dates, text, collections, attributes or nested criteria
     * here.
     */
    private Object value;
    /**
     * Defaults to true, so text comparisons ignore case unless this is turned off.
     */
    private boolean isCaseInsensitive = true;
    private Organization organization;
    private SearchCriteria criteria;

    protected SearchCriterion() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearchFieldName() {
        return searchFieldName;
    }

    public void setSearchFieldName(String searchFieldName) {
        this.searchFieldName = searchFieldName;
    }

    public SearchType getOperator() {
        return operator;
    }

    public void setOperator(SearchType operator) {
        this.operator = operator;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * The value as text, or null when there is no value.
     */
    public String getStringValue() {
        // Relies on the value's toString, so a Date becomes its default textual form.
        return value == null ? null : value.toString();
    }

    public boolean getIsCaseInsensitive() {
        return isCaseInsensitive;
    }

    public void setIsCaseInsensitive(boolean isCaseInsensitive) {
        this.isCaseInsensitive = isCaseInsensitive;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public SearchCriteria getCriteria() {
        return criteria;
    }

    public void setCriteria(SearchCriteria criteria) {
        // HibernateSearchCriteriaImpl.addSearchCriterion sets this when the criterion is added.
        this.criteria = criteria;
    }
}
