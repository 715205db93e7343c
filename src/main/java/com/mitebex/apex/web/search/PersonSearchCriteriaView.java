/*
 * Holds the state of a person-search form and turns it into SearchCriteria according to
 * formAction. A null or "SEARCH" action builds either the single basic criterion or the advanced
 * criteria list, and the advanced path also adds custom-attribute and site criteria. "ALL" adds no
 * criterion and sets no logic. Any other string is treated as a letter and matches last names that
 * begin with it. getCustomFieldSearchCriteria builds the basic or advanced field criteria with the
 * flag set to true, whatever formAction holds.
 */
package com.mitebex.apex.web.search;

import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.CustomAttributeSearchCriterionImpl;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.PersonSearchFieldName;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedSet;

public class PersonSearchCriteriaView extends GenericSearchCriteriaView
{
    private static final String FORM_ACTION_ALL = "ALL";

    private static final String FORM_ACTION_SEARCH = "SEARCH";
    
    /**
     * Chooses between the single basicSearchCriterion and the full inherited criteria list when
     * building criteria.
     */
    protected boolean showAdvancedSearch;
    
    /**
     * Kept as text; an empty value or "0" means no site filter, and any other value must parse as
     * a long.
     */
    protected String siteId; 
    
    protected String groupName;
    
    /**
     * The one criterion used when the advanced search is off; both constructors create it on the
     * FIRST_NAME field.
     */
    protected GenericSearchCriterion basicSearchCriterion;
    
    /**
     * Each entry must parse as a long in addCustomAttributeCriterion, or Long.parseLong throws
     * NumberFormatException.
     */
    protected Collection<String> customAttributeIdList;
    
    /**
     * "SEARCH", "ALL", or a letter stored as-is by setActionCharacter; the three is-methods below
     * classify it.
     */
    protected String formAction;

    public PersonSearchCriteriaView()
    {
        super();
        
        setFormAction(FORM_ACTION_SEARCH);
        
        // The search field must be set before the next line, because the basic criterion is built
        // from getSearchFieldName.
        setSearchFieldName(PersonSearchFieldName.FIRST_NAME);
        basicSearchCriterion = new GenericSearchCriterion(getSearchFieldName());
        
        customAttributeIdList = new ArrayList<String>();
    }
    
    public PersonSearchCriteriaView(Organization company)
    {
        super(company, PersonSearchFieldName.FIRST_NAME);
        
        setFormAction(FORM_ACTION_SEARCH);
        
        basicSearchCriterion = new GenericSearchCriterion(getSearchFieldName());
        
        customAttributeIdList = new ArrayList<String>();
        
        //initialize the search fields
        SortedSet<Site> sites = company.getSites();
        for(Site site : sites)
        {
            site.getName();
        }
        Collection<Attribute> customAttributes = company.getAllCustomAttributes();
        for(Attribute attrib : customAttributes)
        {
            attrib.getName();
        }
    }
    
    public boolean isShowAdvancedSearch()
    {
        return showAdvancedSearch;
    }

    public void setShowAdvancedSearch(boolean showAdvancedSearch)
    {
        this.showAdvancedSearch = showAdvancedSearch;
    }

    public GenericSearchCriterion getBasicSearchCriterion()
    {
        return basicSearchCriterion;
    }

    public void setBasicSearchCriterion(GenericSearchCriterion basicSearchCriterion)
    {
        this.basicSearchCriterion = basicSearchCriterion;
    }

    public String getFormAction()
    {
        return formAction;
    }

    public void setFormAction(String formAction)
    {
        this.formAction = formAction;
    }

    public void setActionSearch()
    {
        this.setFormAction(FORM_ACTION_SEARCH);
    }
    
    public void setActionAll()
    {
        this.setFormAction(FORM_ACTION_ALL);
    }
    
    /**
     * Stores the given text itself as the action, so passing "ALL" or "SEARCH" here is classified
     * as those actions, not as a letter.
     */
    public void setActionCharacter(String character)
    {
        this.setFormAction(character);
    }
    
    public boolean isSearchAction()
    {
        // A null action counts as a search, so a form posted without an action behaves like
        // SEARCH.
        return this.getFormAction() == null || this.getFormAction().equals(FORM_ACTION_SEARCH);
    }
    
    public boolean isAllAction()
    {
        return this.getFormAction() != null && this.getFormAction().equals(FORM_ACTION_ALL);
    }
    
    public boolean isCharacterAction()
    {
        // True for any non-null value other than the two constants, e.g. "M" is neither "ALL" nor
        // "SEARCH", so it is a letter action.
        return ! isAllAction() && ! isSearchAction();
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public String getSiteId()
    {
        return siteId;
    }

    public void setSiteId(String siteId)
    {
        this.siteId = siteId;
    }

    public Collection<String> getCustomAttributeIdList()
    {
        return customAttributeIdList;
    }

    public void setCustomAttributeIdList(Collection<String> customAttributeIds)
    {
        this.customAttributeIdList = customAttributeIds;
    }
    
    public boolean hasGroupName()
    {
        return ! StringUtility.isEmptyString(this.getGroupName());
    }
    
    @Override
    public SearchCriteria getSearchCriteria()
    {
        SearchCriteria criteria = new HibernateSearchCriteriaImpl();
        
        if(this.isSearchAction())
        {
            // The logic comes from the inherited setting only in the search branch; the letter
            // branch forces ALL.
            criteria.setSearchCriteriaLogic(this.getSearchCriteriaLogic());
            
            if(this.isShowAdvancedSearch())
            {
                // The advanced path first adds the inherited field criteria with the flag false,
                // then custom attributes, then the site; getCustomFieldSearchCriteria passes true
                // here instead.
                this.addAllSearchCriteria(criteria, false);
                this.addCustomAttributeCriterion(criteria);
                this.addSiteCriterion(criteria);
            }
            else 
            {
                this.addSearchCriterion(criteria, this.getBasicSearchCriterion(), false);
            }
        }
        else if (this.isCharacterAction())
        {
            // Match last names beginning with the selected character
            SearchCriterion textCritElement = new BasicSearchCriterionImpl();
            textCritElement.setSearchFieldName(PersonSearchFieldName.LAST_NAME.getAccessorName());
            textCritElement.setOperator(SearchType.BEGINS_WITH);
            textCritElement.setValue(this.getFormAction());

            // Appended directly to the criteria's own collection rather than through
            // addSearchCriterion.
            criteria.getSearchCriterion().add(textCritElement);
            criteria.setSearchCriteriaLogic(SearchCriteriaLogic.ALL);
        }

        return criteria;
    }

    @Override
    public SearchCriteria getCustomFieldSearchCriteria()
    {
        SearchCriteria criteria = new HibernateSearchCriteriaImpl();
    	// Unlike getSearchCriteria, this ignores formAction and never adds custom-attribute or
    	// site criteria.
    	criteria.setSearchCriteriaLogic(this.getSearchCriteriaLogic());
        if(this.isShowAdvancedSearch())
        {
            this.addAllSearchCriteria(criteria, true);
        }
        else
        {
            this.addSearchCriterion(criteria, this.getBasicSearchCriterion(), true);
        }
        
        return criteria;
    }

    /**
     * Adds a search criterion for each selected custom attribute to join
     * on when an advanced search is performed.
     * 
     * @param criteria the criteria to add to
     * @return the given criteria
     */
    protected SearchCriteria addCustomAttributeCriterion(SearchCriteria criteria)
    {
        if(!(this.getCustomAttributeIdList() == null || this.getCustomAttributeIdList().isEmpty()))
        {
            for(String id : this.getCustomAttributeIdList())
            {
                // Each id is resolved through the company; the criterion built from it carries the
                // attribute and organization, and sets no field name or operator here.
                Attribute customAttribute = this.getCompany().getCustomAttribute(Long.parseLong(id));
                
                SearchCriterion criterion = new CustomAttributeSearchCriterionImpl();
                criterion.setValue(customAttribute);
                criterion.setOrganization(this.getCompany());
                
                criteria.addSearchCriterion(criterion);
            }
        }
        
        return criteria;
    }
    
    protected SearchCriteria addSiteCriterion(SearchCriteria criteria)
    {
    	String siteId = this.getSiteId();
    	// "0" is treated like an empty value, so choosing it adds no site criterion; any other
    	// value must parse as a long for Long.valueOf.
    	if(! StringUtility.isEmptyString(siteId) && ! siteId.equals("0"))
    	{
    		BasicSearchCriterionImpl criterion = new BasicSearchCriterionImpl();
    		criterion.setSearchFieldName(PersonSearchFieldName.SITE.getAccessorName());
    		criterion.setOperator(SearchType.EQUALS);
    		// Reads the inherited company field directly, so the view must have been built with a
    		// company for a site filter to work.
    		criterion.setValue(company.getSite(Long.valueOf(siteId)));
    		criteria.addSearchCriterion(criterion);
    	}
    	
    	return criteria;
    }
}
