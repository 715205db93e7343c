/*
 * Holds the form state for a group search and turns it into a SearchCriteria. The form action
 * picks between fetching every group and a filtered search built from the inherited field values.
 * Both constructors start in search mode, and the company constructor also passes NAME as the
 * field to search by.
 */
package com.mitebex.apex.web.search;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.CoverageSearchFieldName;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;

public class GroupSearchCriteriaView extends GenericSearchCriteriaView {
	private static final String FORM_ACTION_SEARCH = "SEARCH";
	private static final String FORM_ACTION_ALL = "ALL";

	protected String formAction;

	private boolean searchSupervisedOnly;

	public GroupSearchCriteriaView() {
		super();
		this.setFormAction(FORM_ACTION_SEARCH); // default to search
	}

	public GroupSearchCriteriaView(Organization company) {
		super(company, CoverageSearchFieldName.NAME); // default to searching by name
		this.setFormAction(FORM_ACTION_SEARCH);
	}

	public String getFormAction() {
		return formAction;
	}

	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}

	public void setActionSearch() {
		this.setFormAction(FORM_ACTION_SEARCH);
	}
	
	public void setActionAll() {
		this.setFormAction(FORM_ACTION_ALL);
	}
	
	public boolean isSearchAction() {
		// A null action counts as a search. Any string other than SEARCH or ALL makes both this
		// and isAllAction return false.
		return (this.getFormAction() == null || this.getFormAction().equals(FORM_ACTION_SEARCH));
	}
	
	public boolean isAllAction() {
		return (this.getFormAction() != null && this.getFormAction().equals(FORM_ACTION_ALL));
	}

	public boolean isSearchSupervisedOnly() {
		return searchSupervisedOnly;
	}

	public void setSearchSupervisedOnly(boolean searchSupervisedOnly) {
		this.searchSupervisedOnly = searchSupervisedOnly;
	}

	public SearchCriteria getSearchCriteria() {
		// The ALL branch sets only the ALL logic and adds no field criteria. Any other action,
		// including null or an unknown string, takes the filtered branch.
		if (this.isAllAction()) {
			//  Return new criteria so we get ALL groups
			SearchCriteria criteria = new HibernateSearchCriteriaImpl();
			criteria.setSearchCriteriaLogic(SearchCriteriaLogic.ALL);
			return criteria;
		} else {
			// Return appropriate Criteria
			final SearchCriteria criteria = new HibernateSearchCriteriaImpl();
			criteria.setSearchCriteriaLogic(getSearchCriteriaLogic());
			addAllSearchCriteria(criteria, false);
			return criteria;
		}
	}
}
