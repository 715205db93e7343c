package com.mitebex.apex.web.search;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.search.WebServiceUserSearchFieldName;

/**
 * Creates a view object for a WebServiceUser search. Also handles searching for all WebServiceUsers,
 * and for searching for WebService Users based on the first character of their attribute.
 */
public class WebServiceUserSearchCriteriaView extends GenericSearchCriteriaView {

    /*
     * The action values that the form can submit
     */
    
    /** Form action value to perform a search */
    private static final String FORM_ACTION_SEARCH = "SEARCH";

    /** Form action value to display all matching the criteria */
    private static final String FORM_ACTION_ALL = "ALL";

    /** The basic search criterion */
    protected GenericSearchCriterion basicSearchCriterion;

    /** Form action, either search, all or character lookup */
    protected String formAction;

    /**
     * Constructor.
     */
    public WebServiceUserSearchCriteriaView() {
        setFormAction(FORM_ACTION_SEARCH);
        setSearchFieldName(WebServiceUserSearchFieldName.USER_ID);
        basicSearchCriterion = new GenericSearchCriterion(getSearchFieldName());
    }

    /**
     * Constructor.
     * 
     * @param company
     *            the company
     */
    public WebServiceUserSearchCriteriaView(Organization company) {
        super(company, WebServiceUserSearchFieldName.USER_ID);
        setFormAction(FORM_ACTION_SEARCH);
        basicSearchCriterion = new GenericSearchCriterion(getSearchFieldName());
    }

    /**
     * Returns the basicSearchCriterion.
     */
    public GenericSearchCriterion getBasicSearchCriterion() {
        return basicSearchCriterion;
    }

    /**
     * Sets the basicSearchCriterion.
     */
    public void setBasicSearchCriterion(
            GenericSearchCriterion basicSearchCriterion) {
        this.basicSearchCriterion = basicSearchCriterion;
    }

    public String getFormAction() {
        return formAction;
    }

    public void setFormAction(String formAction) {
        this.formAction = formAction;
    }

    public void setActionSearch() {
        setFormAction(FORM_ACTION_SEARCH);
    }

    public void setActionAll() {
        setFormAction(FORM_ACTION_ALL);
    }

    public void setActionCharacter(String character) {
        setFormAction(character);
    }

    public boolean isSearchAction() {
        return (getFormAction() == null || getFormAction().equals(FORM_ACTION_SEARCH));
    }

    public boolean isAllAction() {
        return (getFormAction() != null && getFormAction().equals(FORM_ACTION_ALL));
    }

    public boolean isCharacterAction() {
        // if it's not for all or search, then it must be for character
        return (!isAllAction() && !isSearchAction());
    }

    @Override
    public SearchCriteria getSearchCriteria() {
        SearchCriteria criteria = new HibernateSearchCriteriaImpl();
        if (isSearchAction()) {
            criteria.setSearchCriteriaLogic(getSearchCriteriaLogic());
            addSearchCriterion(criteria,getBasicSearchCriterion(), false);

        } else if (isCharacterAction()) {
            // set up a criterion for the character search
            SearchCriterion textCritElement=new BasicSearchCriterionImpl();
            textCritElement.setSearchFieldName(
                    WebServiceUserSearchFieldName.USER_ID.getAccessorName());
            textCritElement.setOperator(SearchType.BEGINS_WITH);
            textCritElement.setValue(getFormAction());
            criteria.getSearchCriterion().add(textCritElement);
            criteria.setSearchCriteriaLogic(SearchCriteriaLogic.ALL);
        }
        return criteria;
    }

}
