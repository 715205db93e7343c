package com.mitebex.apex.web.search;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.PersonSearchFieldName;
import com.mitebex.foundation.utility.StringUtility;

/**
 * Person search criteria presentation object
 */
public class ViewUsersByRoleSearchCriteriaView extends GenericSearchCriteriaView
{

    /** The role ID for this search **/
    protected String roleId;
    
    /** Form action **/
    protected String formAction;
    
    /** Users will belong to the a certain predefined group **/ 
    protected String groupName;
    
    /** Form action value to perform a search **/
    private static final String FORM_ACTION_SEARCH = "SEARCH";
    
    /**
     * Creates a new instance of ViewUsersByRoleSearchCriteriaView.
     */
    public ViewUsersByRoleSearchCriteriaView()
    {
        setFormAction( FORM_ACTION_SEARCH );
        setSearchFieldName( PersonSearchFieldName.FIRST_NAME );
    }
    
    /**
     * Creates a new instance of ViewUsersByRoleSearchCriteriaView.
     * @param company
     */
    public ViewUsersByRoleSearchCriteriaView( Organization company )
    {
        super( company, PersonSearchFieldName.FIRST_NAME );
        setFormAction( FORM_ACTION_SEARCH );
    }
    
    public String getRoleId()
    {
        return roleId;
    }
    
    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
    }

    public String getFormAction() 
    {
        return formAction;
    }
    
    public void setFormAction(String formAction) {
        this.formAction = formAction;
    }

    public void setActionSearch()
    {
        setFormAction( FORM_ACTION_SEARCH );
    }
    
    public boolean isSearchAction()
    {
        return ( getFormAction() == null || getFormAction().equals( FORM_ACTION_SEARCH ) );
    }
    
    public String getGroupName()
    {
    	return groupName;
    }
    
    public void setGroupName( String groupName )
    {
    	this.groupName = groupName;
    }
    
    public boolean hasGroupName()
    {
    	return !StringUtility.isEmptyString(this.getGroupName());
    }
}
