/*
 * Holds the editable state of a dynamic team: its name, description, search logic, criterion rows
 * and the custom attributes picked for each category. The three-argument constructor loads this
 * state from a DynamicTeam. getSearchCriteria and getCustomFieldSearchCriteria build fresh query
 * criteria from it, and getModifiedDynamicTeam writes it back into the same team object. Custom
 * attribute choices become one ALL container holding an ANY group per category; it is built by
 * updateCustomAttributes and later added to both the query and the saved team criteria.
 * getModifiedDynamicTeam and updateCustomAttributes read the team set by the three-argument
 * constructor, and updateCustomAttributes also iterates the category containers that the
 * constructor builds.
 */
package com.mitebex.apex.web.search;

import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.attributes.CustomAttributeCategory;
import com.mitebex.apex.model.CustomField;
import com.mitebex.apex.model.DynamicTeam;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.CustomAttributeSearchCriterionImpl;
import com.mitebex.apex.model.search.CustomFieldSearchCriterionImpl;
import com.mitebex.apex.model.search.DynamicTeamSearchFieldName;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.PersonSearchFieldName;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaContainerImpl;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchCriterionType;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class DynamicTeamSearchCriteriaView extends GenericSearchCriteriaView {
	/**
	 * Form modes; isSearchAction also treats a null mode as SEARCH, so the two predicates are
	 * never both true.
	 */
	private static final String FORM_ACTION_SEARCH = "SEARCH";
	private static final String FORM_ACTION_ALL = "ALL";

	protected String formAction;

	private DynamicTeam dynamicTeam;
	private String name;
	private String description;

	/**
	 * Selected attribute ids as strings; the collection is created only by the three-argument
	 * constructor.
	 */
	protected Collection<String> customAttributeIdList;
	/**
	 * One entry per company custom attribute category; each entry is handed the full id list, not
	 * just its own category's ids.
	 */
	protected Collection<DynamicTeamCustomAttributeContainer> customAttributeContainer;
	/**
	 * Root ALL container from updateCustomAttributes; when set, it is added first to query
	 * criteria and re-added to the team's criteria on save.
	 */
	protected SearchCriterion customAttributeSearchCriterion;

	/**
	 * Default constructor
	 */
	public DynamicTeamSearchCriteriaView() {
		super();
		setFormAction(FORM_ACTION_SEARCH);
	}

	/**
	 * Constructor with company
	 *
	 * @param company company
	 */
	public DynamicTeamSearchCriteriaView(Organization company) {
		super(company, DynamicTeamSearchFieldName.NAME);
		setFormAction(FORM_ACTION_SEARCH);
	}

	public DynamicTeamSearchCriteriaView(Organization company, DynamicTeam dynamicTeam) {
		// Person field names are used to translate the team's stored basic criteria into editable
		// rows.
		super(company, PersonSearchFieldName.FIRST_NAME);
		setDynamicTeam(dynamicTeam);
		// Must exist before initializeData, which appends ids to it.
		customAttributeIdList = new ArrayList<String>();
		initializeData(company);
	}

	/**
	 * @return the formAction
	 */
	public String getFormAction() {
		return formAction;
	}

	/**
	 * @param formAction the formAction to set
	 */
	public void setFormAction(String formAction) {
		this.formAction = formAction;
	}

	public void setActionSearch() {
		setFormAction(FORM_ACTION_SEARCH);
	}

	public void setActionAll() {
		// Switching to ALL mode also forces the search logic to ALL.
		setSearchLogic(SearchCriteriaLogic.ALL.toString());
		setFormAction(FORM_ACTION_ALL);
	}

	/**
	 * @return the dynamicTeam
	 */
	public DynamicTeam getDynamicTeam() {
		return dynamicTeam;
	}

	/**
	 * @param dynamicTeam the dynamicTeam to set
	 */
	public void setDynamicTeam(DynamicTeam dynamicTeam) {
		this.dynamicTeam = dynamicTeam;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSearchAction() {
		return getFormAction() == null || getFormAction().equals(FORM_ACTION_SEARCH);
	}

	public boolean isAllAction() {
		return getFormAction() != null && getFormAction().equals(FORM_ACTION_ALL);
	}

    /**
     * @see com.mitebex.apex.web.search.GenericSearchCriteriaView#getSearchCriteria()
     */
	@Override
	public SearchCriteria getSearchCriteria() {
		// Unlike the base version, the custom attribute container goes in before the basic rows;
		// getAllSearchCriteria later appends the custom field rows.
		SearchCriteria criteria = new HibernateSearchCriteriaImpl();
		criteria.setSearchCriteriaLogic(getSearchCriteriaLogic());
		if (getCustomAttributeSearchCriterion() != null) {
			criteria.addSearchCriterion(getCustomAttributeSearchCriterion());
		}
		addAllSearchCriteria(criteria, false);
		return criteria;
	}

	@SuppressWarnings("unchecked")
	private void initializeData(Organization company) {
    	setName(dynamicTeam.getTargetName());
    	setDescription(dynamicTeam.getDescription());

    	SearchCriteria criteria = dynamicTeam.getCriteria();
    	if (criteria != null) {
    		if (criteria.getSearchCriteriaLogic() != null) {
    			setSearchLogic(criteria.getSearchCriteriaLogic().getName());
    		}
    		// Rows are rebuilt only when stored criteria and their criterion collection exist;
    		// otherwise the base empty row list stays and the category containers stay null.
    		if( criteria.getSearchCriterion() != null ) {
    			setSearchCriterionList(dynamicTeam, company );
    		}
    	}
    }

    @SuppressWarnings("unchecked")
	private void setSearchCriterionList(DynamicTeam dynamicTeam, Organization company) {
    	// Replaces the base list: basic and custom field criteria become editable rows, while
    	// custom attribute criteria are kept only as ids.
    	searchCriterionList = new ArrayList<GenericSearchCriterion>();
    	Collection<SearchCriterion> basicCriteria = dynamicTeam.getBasicCriterion();
    	for (SearchCriterion criterion : basicCriteria) {
    		BasicSearchCriterionImpl basic = (BasicSearchCriterionImpl) criterion;
    		searchCriterionList.add( new GenericSearchCriterion(getSearchFieldName(), basic));
    	}
    	Collection<SearchCriterion> customFieldCriteria = dynamicTeam.getCustomFieldCriterion();
    	for (SearchCriterion criterion : customFieldCriteria) {
    		CustomFieldSearchCriterionImpl customField = (CustomFieldSearchCriterionImpl) criterion;
    		searchCriterionList.add( new GenericSearchCriterion(getSearchFieldName(), customField) );
    	}
    	Collection<SearchCriterion> customAttributeCriteria = dynamicTeam.getCustomAttributeCriterion();
		for (SearchCriterion criterion : customAttributeCriteria) {
			CustomAttributeSearchCriterionImpl customAttribute = (CustomAttributeSearchCriterionImpl) criterion;
			// Ids are stored as strings, so attribute id 42 becomes "42".
			customAttributeIdList.add(String.valueOf(customAttribute.getCustomAttributeId()));
		}
		setCustomAttributeContainerWithList(getCustomAttributeIdList());
    }

    /**
     * Rebuilds the container collection from the company's current categories, giving every
     * category the same id list.
     */
    public void setCustomAttributeContainerWithList(Collection<String> customAttributeIdList) {
		Collection<DynamicTeamCustomAttributeContainer> customAttributeContainer = new ArrayList<DynamicTeamCustomAttributeContainer>();
		for (Iterator iterator = company.getCustomAttributeCategories().iterator(); iterator.hasNext();) {
			DynamicTeamCustomAttributeContainer container = new DynamicTeamCustomAttributeContainer();
			CustomAttributeCategory cat = (CustomAttributeCategory) iterator.next();
			container.setAttributeCategory(cat);
			container.setCustomAttributeIdListWithStrings(customAttributeIdList);
			customAttributeContainer.add(container);
		}
		setCustomAttributeContainer(customAttributeContainer);
	}

	@Override
	public SearchCriteria getCustomFieldSearchCriteria() {
		SearchCriteria criteria = new HibernateSearchCriteriaImpl();
		criteria.setSearchCriteriaLogic(getSearchCriteriaLogic());
		addAllSearchCriteria(criteria, true);
		return criteria;
	}

	/**
	 * Mutates and returns the view's own team instance rather than a new one.
	 */
	public DynamicTeam getModifiedDynamicTeam() {
		DynamicTeam dt = getDynamicTeam();
		dt.setTargetName(getName());
		dt.setDescription(getDescription());
		getModifiedSearchCriteria(dt);
		return dt;
	}

	public Collection<String> getCustomAttributeIdList() {
		return customAttributeIdList;
	}

	public void setCustomAttributeIdList(Collection<String> customAttributeIdList) {
		this.customAttributeIdList = customAttributeIdList;
	}


	/**
	 *
	 * @param customAttributeIdListAsLongs takes a list of nested Long[] arrays which represent the selected CustomAttributes by category
	 */
	public void updateCustomAttributes(Collection<Long[]> customAttributeIdListAsLongs) {
		// Example: input [[1,2],[5]] gives ALL(ANY(1,2), ANY(5)), matching attribute 1 or 2, and
		// also 5; the id list becomes "1","2","5".
		SearchCriterion criteriaContainer = new SearchCriteriaContainerImpl(SearchCriteriaLogic.ALL);
		criteriaContainer.setOrganization(getCompany());
		// Attaches the root container to the team's stored criteria as its parent.
		criteriaContainer.setCriteria(getDynamicTeam().getCriteria());
		Collection<String> ids = new ArrayList<String>();
		Collection<Long> longIds = new ArrayList<Long>();
		for (Long[] tempLongIds : customAttributeIdListAsLongs) {
			addCustomAttributeCriteria(criteriaContainer, tempLongIds);
			for (Long id : tempLongIds) {
				ids.add(String.valueOf(id));
				longIds.add(id);
			}
		}
		setCustomAttributeIdList(ids);
		// Needs the containers built at construction; each one receives the flat Long id list.
		for (DynamicTeamCustomAttributeContainer container : getCustomAttributeContainer() ) {
			container.setCustomAttributeIdList(longIds);
		}
		setCustomAttributeSearchCriterion(criteriaContainer);
	}

	protected void addCustomAttributeCriteria(SearchCriterion criteriaContainer, Long[] customAttributeIds) {
		// Null or empty arrays add no group, so no empty ANY group is created.
		if (customAttributeIds != null && customAttributeIds.length > 0) {
			SearchCriterion customAttributeCriteriaContainer = new SearchCriteriaContainerImpl(SearchCriteriaLogic.ANY);
			customAttributeCriteriaContainer.setOrganization(getCompany());
			// A container's value is its own nested SearchCriteria; the group's parent is the root
			// container's inner criteria.
			customAttributeCriteriaContainer.setCriteria(((SearchCriteria) criteriaContainer.getValue()));
			for (Long id : customAttributeIds) {
				// Attribute objects are resolved through the company by id.
				Attribute customAttribute = getCompany().getCustomAttribute(id);

				// Each attribute becomes one criterion parented to the group's inner criteria and
				// added to it.
				SearchCriterion criterion = new CustomAttributeSearchCriterionImpl();
				criterion.setValue(customAttribute);
				criterion.setOrganization(getCompany());
				criterion.setCriteria(((SearchCriteria) customAttributeCriteriaContainer.getValue()));
				((SearchCriteria) customAttributeCriteriaContainer.getValue()).addSearchCriterion(criterion);
			}
			((SearchCriteria) criteriaContainer.getValue()).addSearchCriterion(customAttributeCriteriaContainer);
		}
	}

    private void getModifiedSearchCriteria(DynamicTeam team) {
    	// Copies the view's current logic onto the team's existing criteria object before its
    	// criteria are rebuilt.
    	team.getCriteria().setSearchCriteriaLogic(getSearchCriteriaLogic());
    	addAllSearchCriteria(team);
    }

    private void addAllSearchCriteria(DynamicTeam team) {
    	// A HashSet collapses criteria that are equal; it is sized to the row count.
    	Collection<SearchCriterion> searchCriterions = new HashSet<SearchCriterion>(getSearchCriterionList()
                .size());

        for (GenericSearchCriterion generic : getSearchCriterionList()) {
            // Rows with an empty field name or the placeholder "0", and incomplete rows, are
            // skipped.
            if ((StringUtility.isEmptyString(generic.getFieldName())) || (generic.getFieldName().equals("0"))) {
                continue;
            } else if(!generic.hasValidCriterion()){
            	continue;
            }

            SearchCriterion criterion = getSearchCriterion(team, generic);
            if (criterion != null) {
                searchCriterions.add(criterion);
            }
        }

        // The team's criteria are replaced wholesale, so stored criteria with no matching row are
        // dropped; stored custom attribute criteria survive only if updateCustomAttributes set a
        // container in this view.
        team.getCriteria().getSearchCriterion().clear();
        team.getCriteria().getSearchCriterion().addAll(searchCriterions);
        if (getCustomAttributeSearchCriterion() != null) {
        	team.getCriteria().addSearchCriterion(getCustomAttributeSearchCriterion());
        }
    }

    private SearchCriterion getSearchCriterion(DynamicTeam team, GenericSearchCriterion generic) {
        // A stored criterion for the same custom field id, or the same basic field, is removed
        // from the team's criterion collection and updated in place; otherwise a new one is made.
        if (generic.getFieldType().equals(SearchCriterionType.CUSTOM_FIELD)) {
            SearchCriterion criterion = team.getCustomFieldCriterion(generic.getCustomFieldId());
            if (criterion == null) {
            	return getCustomFieldCriterion(team.getCriteria(), generic);
            } else {
            	team.getCriterion().remove(criterion);
            	return generic.updateCriterion(criterion);
            }
        } else {
        	SearchCriterion criterion = team.getBasicCriterion(generic.getBasicFieldName());
        	if (criterion == null) {
        		return getSearchCriterion(team.getCriteria(), generic);
        	} else {
        		team.getCriterion().remove(criterion);
        		return generic.updateCriterion(criterion);
        	}
        }
    }

    /**
     * Builds a new basic criterion from the row and parents it to the given criteria.
     */
    private SearchCriterion getSearchCriterion(SearchCriteria criteria, GenericSearchCriterion criterion) {
    	SearchCriterion searchCriterion = criterion.getBasicCriterion();
		searchCriterion.setOrganization(getCompany());
		searchCriterion.setCriteria(criteria);
		return searchCriterion;
    }

    private SearchCriterion getCustomFieldCriterion(SearchCriteria criteria, GenericSearchCriterion criterion) {
    	CustomFieldSearchCriterionImpl customCriterion = new CustomFieldSearchCriterionImpl();
    	CustomField customField = company.getCustomField(criterion.getCustomFieldId());
    	// The operator string must name a SearchType constant. Unlike the base class, the value is
    	// set even for boolean types, where the row's getValue returns the operator.
    	SearchType searchType = SearchType.valueOf(criterion.getOperator());

    	customCriterion.setCustomField(customField);
    	customCriterion.setOperator(searchType);
    	customCriterion.setValue(criterion.getValue());
    	customCriterion.setOrganization(company);
        customCriterion.setCriteria(criteria);
        return customCriterion;
    }

	public Collection<DynamicTeamCustomAttributeContainer> getCustomAttributeContainer() {
		return customAttributeContainer;
	}

	public void setCustomAttributeContainer(Collection<DynamicTeamCustomAttributeContainer> customAttributeContainer) {
		this.customAttributeContainer = customAttributeContainer;
	}

	/**
	 * Linear scan by category id; returns a new empty list when no category matches.
	 */
	public Collection<Attribute> getCustomAttributesByCategoryId(long id) {
		for (DynamicTeamCustomAttributeContainer container : getCustomAttributeContainer()) {
			if (id == container.attributeCategory.getId()) {
				return container.getAttributeCategory().getAttributes();
			}
		}
		return new ArrayList<Attribute>();
	}

	public SearchCriterion getCustomAttributeSearchCriterion() {
		return customAttributeSearchCriterion;
	}

	public void setCustomAttributeSearchCriterion(SearchCriterion customAttributeCriterion) {
		this.customAttributeSearchCriterion = customAttributeCriterion;
	}
}
