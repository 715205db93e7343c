package com.mitebex.apex.model;

import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.CustomAttributeSearchCriterionImpl;
import com.mitebex.apex.model.search.CustomFieldSearchCriterionImpl;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaContainerImpl;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A team whose members are the persons of its company matching its search criteria at notification time.
 */
public class DynamicTeam extends GroupableRecipientImpl {

    private String description;
    private SearchCriteria criteria;

    /**
     * A new dynamic team, with empty criteria that all must match.
     */
    public DynamicTeam() {
        setCategory(RecipientCategory.DYNAMIC_TEAM);
        criteria = new HibernateSearchCriteriaImpl();
        criteria.setSearchCriteriaLogic(SearchCriteriaLogic.ALL);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public SearchCriteria getCriteria() {
        return criteria;
    }

    public void setCriteria(SearchCriteria criteria) {
        this.criteria = criteria;
    }

    /**
     * @return the live collection of criteria; removing from it removes the criterion from the team
     */
    @SuppressWarnings("unchecked")
    public Collection<SearchCriterion> getCriterion() {
        if (criteria == null || criteria.getSearchCriterion() == null) {
            return new ArrayList<SearchCriterion>();
        }
        return (Collection<SearchCriterion>) criteria.getSearchCriterion();
    }

    /**
     * @return the criteria on basic person fields
     */
    public Collection<SearchCriterion> getBasicCriterion() {
        List<SearchCriterion> result = new ArrayList<SearchCriterion>();
        for (SearchCriterion criterion : getCriterion()) {
            if (criterion instanceof BasicSearchCriterionImpl) {
                result.add(criterion);
            }
        }
        return result;
    }

    /**
     * @return the basic criterion on the given field, or null
     */
    public SearchCriterion getBasicCriterion(String fieldName) {
        for (SearchCriterion criterion : getBasicCriterion()) {
            if (fieldName != null && fieldName.equals(criterion.getSearchFieldName())) {
                return criterion;
            }
        }
        return null;
    }

    /**
     * @return the criteria on custom fields
     */
    public Collection<SearchCriterion> getCustomFieldCriterion() {
        List<SearchCriterion> result = new ArrayList<SearchCriterion>();
        for (SearchCriterion criterion : getCriterion()) {
            if (criterion instanceof CustomFieldSearchCriterionImpl) {
                result.add(criterion);
            }
        }
        return result;
    }

    /**
     * @return the criterion on the custom field with the given id, or null
     */
    public SearchCriterion getCustomFieldCriterion(long customFieldId) {
        String wanted = String.valueOf(customFieldId);
        for (SearchCriterion criterion : getCustomFieldCriterion()) {
            Object id = ((CustomFieldSearchCriterionImpl) criterion).getCustomFieldId();
            if (wanted.equals(String.valueOf(id))) {
                return criterion;
            }
        }
        return null;
    }

    /**
     * @return the criteria on custom attributes, also those within criteria containers
     */
    public Collection<SearchCriterion> getCustomAttributeCriterion() {
        List<SearchCriterion> result = new ArrayList<SearchCriterion>();
        addCustomAttributeCriterion(getCriterion(), result);
        return result;
    }

    private void addCustomAttributeCriterion(Collection<SearchCriterion> criterion, List<SearchCriterion> result) {
        for (SearchCriterion each : criterion) {
            if (each instanceof CustomAttributeSearchCriterionImpl) {
                result.add(each);
            } else if (each instanceof SearchCriteriaContainerImpl) {
                addCustomAttributeCriterion(((SearchCriteria) each.getValue()).getSearchCriterion(), result);
            }
        }
    }
}
