package com.mitebex.apex.web.search;

import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.CustomFieldSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchCriterionType;
import com.mitebex.apex.model.search.SearchFieldName;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.utility.StringUtility;

public class GenericSearchCriterion {
    public static final String CUSTOM_NAME_SEPARATOR = ":::";
    public static final String CUSTOM_NAME_PREFIX = "custom_";

    private SearchFieldName searchFieldName;
    private String fieldName;
    private String operator;
    private String value;

    /**
     * Default Constructor
     */
    public GenericSearchCriterion() {

    }

    /**
     * Constructor with SearchFieldName object
     * 
     * @param searchFieldName
     *            SearchFieldName object
     */
    public GenericSearchCriterion(SearchFieldName searchFieldName) {
        setSearchFieldName(searchFieldName);
    }

    /**
     * Constructor with SearchFieldName and basic search criterion
     * 
     * @param searchFieldName
     *            SearchFieldName object
     * @param criterion
     *            Basic SearchCriterion object
     */
    public GenericSearchCriterion(SearchFieldName searchFieldName, BasicSearchCriterionImpl criterion) {
        setSearchFieldName(searchFieldName);
        setFieldName(searchFieldName.enumOf(criterion.getSearchFieldName()).getName());
        setOperator(criterion.getOperator().getName());
        setValue(criterion.getStringValue());
    }

    /**
     * Constructor with SearchFieldName and custom field search criterion
     * 
     * @param searchFieldName
     *            SearchFieldName object
     * @param criterion
     *            CustomFieldSearchCriterionImpl object
     */
    public GenericSearchCriterion(SearchFieldName searchFieldName, CustomFieldSearchCriterionImpl criterion) {
        setSearchFieldName(searchFieldName);
        setFieldName(CUSTOM_NAME_PREFIX + criterion.getCustomFieldId() + CUSTOM_NAME_SEPARATOR
                + criterion.getCustomField().getType());
        setOperator(criterion.getOperator().getName());
        setValue(criterion.getStringValue());
    }

    /**
     * @return the searchFieldName
     */
    public SearchFieldName getSearchFieldName() {
        return searchFieldName;
    }

    /**
     * @param searchFieldName
     *            the searchFieldName to set
     */
    public void setSearchFieldName(SearchFieldName searchFieldName) {
        this.searchFieldName = searchFieldName;
    }

    /**
     * @return the fieldName
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * @param fieldName
     *            the fieldName to set
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * get field type
     * 
     * @return field type
     */
    public SearchCriterionType getFieldType() {
        if (getFieldName().startsWith(CUSTOM_NAME_PREFIX)) {
            return SearchCriterionType.CUSTOM_FIELD;
        } else {
            return SearchCriterionType.BASIC;
        }
    }

    /**
     * @return the operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * @param operator
     *            the operator to set
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * @return the value
     */
    public String getValue() {
        if (getSearchType() == null || !getSearchType().isBoolean()) {
            return value;
        } else {
            return getOperator();
        }
    }

    /**
     * @param value
     *            the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    public SearchType getSearchType() {
        if (getOperator() == null) {
            return null;
        } else {
            return SearchType.valueOf(getOperator());
        }
    }

    /**
     * Verify the generic search criterion has all the needed search parameter fields to not throw Errors and Exceptions
     * 
     * @return true if it has a valid search criterion
     */
    public boolean hasValidCriterion() {
        return !(getFieldName() == null || getFieldName().equals("NONE")
                || StringUtility.isEmptyString(getFieldName())
                || StringUtility.isEmptyString(getOperator()) || StringUtility
                .isEmptyString(getValue()));
    }

    /**
     * Get a new basic criterion from the generic data
     * 
     * @return the search criterion generated from the generic search information
     */
    public SearchCriterion getBasicCriterion() {
        BasicSearchCriterionImpl basicCriterion = new BasicSearchCriterionImpl();
        return getBasicCriterion(basicCriterion);
    }

    /**
     * Get a existing basic criterion updated with the data from the generic search object
     * 
     * @param basicCriterion
     *            the existing basic search criterion to modify
     * @return the search criterion generated from the generic search information
     */
    public SearchCriterion getBasicCriterion(BasicSearchCriterionImpl basicCriterion) {
        basicCriterion.setSearchFieldName(getBasicFieldName());

        return updateCriterion(basicCriterion);
    }
    
    /**
     * Update a existing criterion regardless of its implementation with data from the generic criterion
     * @param criterion the criterion to update
     * @return the criterion with updated data
     */
    public SearchCriterion updateCriterion(SearchCriterion criterion) {
    	if( getFieldType() == SearchCriterionType.BASIC)
    		criterion.setSearchFieldName(getBasicFieldName());
    	criterion.setOperator(SearchType.valueOf(getOperator()));
        criterion.setValue(getValue());
        
        return criterion;
    }

    /**
     * Get the basic field name
     * 
     * @return the basic field name
     */
    public String getBasicFieldName() {
        return getSearchFieldName().enumOf(getFieldName()).getAccessorName();
    }

    /**
     * Get the custom field id number from the field name
     * 
     * @return the custom field id
     */
    public long getCustomFieldId() {
        String fieldId = getFieldName();
        if (fieldId.startsWith(CUSTOM_NAME_PREFIX)) {
            // Make sure to only get the fieldname. ignore fieldtype specification if provided
            int endingIndex = fieldId.indexOf(CUSTOM_NAME_SEPARATOR);
            if (endingIndex == -1) {
                endingIndex = fieldId.length();
            }
            fieldId = fieldId.substring(CUSTOM_NAME_PREFIX.length(), endingIndex);
        }
        return Long.parseLong(fieldId);
    }
}
