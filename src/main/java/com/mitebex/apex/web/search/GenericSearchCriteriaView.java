package com.mitebex.apex.web.search;

import com.mitebex.apex.model.CustomField;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.CustomFieldSearchCriterionImpl;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchCriterionType;
import com.mitebex.apex.model.search.SearchFieldName;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class GenericSearchCriteriaView {

    protected Organization company;
    protected SearchFieldName searchFieldName;
    protected String searchLogic;
    protected Integer resultSize = 10;
    protected List<GenericSearchCriterion> searchCriterionList;
    protected String permission;

    /**
     * Default constructor
     */
    public GenericSearchCriteriaView() {
        searchLogic = SearchCriteriaLogic.ANY.getName();
        searchCriterionList = new ArrayList<GenericSearchCriterion>();
    }

    /**
     * Constructor with company and search field name
     * 
     * @param company
     *            company
     * @param searchFieldName
     *            search field name
     */
    public GenericSearchCriteriaView(Organization company, SearchFieldName searchFieldName) {
        this();
        this.company = company;
        this.searchFieldName = searchFieldName;
    }

    /**
     * @return the searchCriterionList
     */
    public List<GenericSearchCriterion> getSearchCriterionList() {
        return searchCriterionList;
    }

    /**
     * @param searchCriterionList
     *            the searchCriterionList to set
     */
    public void setSearchCriterionList(List<GenericSearchCriterion> searchCriterionList) {
        this.searchCriterionList = searchCriterionList;
    }

    /**
     * @return the searchLogic
     */
    public String getSearchLogic() {
        if (StringUtility.isEmptyString(searchLogic))
            return SearchCriteriaLogic.ANY.getName();
        return searchLogic;
    }

    /**
     * @param searchLogic
     *            the searchLogic to set
     */
    public void setSearchLogic(String searchLogic) {
        this.searchLogic = searchLogic;
    }

    /**
     * Get the company
     * 
     * @return company
     */
    public Organization getCompany() {
        return company;
    }

    /**
     * Set the company
     * 
     * @param company
     *            new company under search
     */
    public void setCompany(Organization company) {
        this.company = company;
    }

    /**
     * Get the search field name
     * 
     * @return searchFieldName
     */
    public SearchFieldName getSearchFieldName() {
        return searchFieldName;
    }

    /**
     * Set the search field name
     * 
     * @param searchFieldName
     *            new search field name
     */
    public void setSearchFieldName(SearchFieldName searchFieldName) {
        this.searchFieldName = searchFieldName;
    }

    /**
     * Get the result size
     * 
     * @return resultSize
     */
    public Integer getResultSize() {
        return resultSize;
    }

    /**
     * Set the result size
     * 
     * @param resultSize
     *            new result size
     */
    public void setResultSize(Integer resultSize) {
        this.resultSize = resultSize;
    }

    /**
     * Set the permission
     * 
     * @param permission
     *            the permission
     */
    public void setPermission(String permission) {
        this.permission = permission;
    }

    /**
     * Return permission setup
     * 
     * @return permission
     */
    public String getPermission() {
        return permission;
    }

    /**
     * Does this criteria have any valid criterion
     * 
     * @return true if it has criterion
     */
    public boolean hasCriteria() {
        return getAllSearchCriteria().hasCriterion();
    }

    /**
     * Virtual getter to return the converted search criteria logic
     * 
     * @return the converted search logic
     */
    public SearchCriteriaLogic getSearchCriteriaLogic() {
        SearchCriteriaLogic logic = SearchCriteriaLogic.valueOf(getSearchLogic());
        // force to default value if can't get one
        return logic != null ? logic : SearchCriteriaLogic.ANY;
    }

    /**
     * Get the complete search criteria object from this view
     * 
     * @return the search criteria complete from the search view
     */
    public SearchCriteria getAllSearchCriteria() {
        SearchCriteria criteria = getSearchCriteria();
        SearchCriteria customCriteria = getCustomFieldSearchCriteria();
        if (customCriteria.hasCriterion()) {
            criteria.getSearchCriterion().addAll(customCriteria.getSearchCriterion());
        }

        return criteria;
    }

    /**
     * Get the search criteria object without custom field criterions
     * 
     * @return the search criteria without custom field criterions
     */
    public SearchCriteria getSearchCriteria() {
        SearchCriteria criteria = new HibernateSearchCriteriaImpl();
        criteria.setSearchCriteriaLogic(getSearchCriteriaLogic());

        addAllSearchCriteria(criteria, false);

        return criteria;
    }

    /**
     * Get the search criteria object containing custom field criterions only
     * 
     * @return the search criteria holding custom field criterions only
     */
    public SearchCriteria getCustomFieldSearchCriteria() {
        SearchCriteria criteria = new HibernateSearchCriteriaImpl();
        criteria.setSearchCriteriaLogic(getSearchCriteriaLogic());

        addAllSearchCriteria(criteria, true);

        return criteria;
    }

    protected SearchCriteria addAllSearchCriteria(SearchCriteria criteria, boolean includeCustomFieldsOnly) {
        for (GenericSearchCriterion generic : getSearchCriterionList()) {
            if ((StringUtility.isEmptyString(generic.getFieldName())) || (generic.getFieldName().equals("0"))) {
                continue;
            } else if (!generic.hasValidCriterion()) {
                continue;
            }

            addSearchCriterion(criteria, generic, includeCustomFieldsOnly);
        }
        return criteria;
    }

    protected SearchCriteria addSearchCriterion(SearchCriteria criteria, GenericSearchCriterion criterion,
            boolean includeCustomFieldsOnly) {

        if (!criterion.hasValidCriterion())
            return criteria;

        if (includeCustomFieldsOnly) {
            if (criterion.getFieldType().equals(SearchCriterionType.CUSTOM_FIELD)) {
                return addCustomFieldCriterion(criteria, criterion);
            }
        } else {
            if (criterion.getFieldType().equals(SearchCriterionType.BASIC)) {
                SearchCriterion searchCriterion = criterion.getBasicCriterion();
                searchCriterion.setOrganization(getCompany());
                searchCriterion.setCriteria(criteria);
                criteria.addSearchCriterion(searchCriterion);
            }
        }
        return criteria;
    }

    protected SearchCriteria addCustomFieldCriterion(SearchCriteria criteria, GenericSearchCriterion criterion) {
        CustomFieldSearchCriterionImpl customCriterion = new CustomFieldSearchCriterionImpl();
        CustomField customField = getCompany().getCustomField(criterion.getCustomFieldId());
        SearchType searchType = criterion.getSearchType();

        customCriterion.setCustomField(customField);
        customCriterion.setOperator(searchType);
        if (!searchType.isBoolean()) {
        	customCriterion.setValue(criterion.getValue());
        }
        customCriterion.setCriteria(criteria);
        customCriterion.setOrganization(getCompany());
        criteria.addSearchCriterion(customCriterion);
        return criteria;
    }
}
