/*
 * Builds the past-alerts search for a set of groups instead of the logged-in user. It returns two
 * criteria objects rather than one. The first holds only the inherited start and end date criteria
 * under ALL logic, with no recipient criterion. The second holds the group match under ANY logic,
 * split into chunks of at most MAX_ORACLE_ARGUMENTS_FOR_LIST groups, so no single list value
 * exceeds that size. Both constructors default groupId to "All".
 */
package com.mitebex.apex.web.search;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.AlertSearchFieldName;
import com.mitebex.apex.model.search.BasicSearchCriterionImpl;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchType;
import com.mitebex.apex.model.time.Group;

import java.util.ArrayList;
import java.util.List;

public class PastGroupAlertsSearchCriteriaView extends PastAlertsSearchCriteriaView
{
    /**
     * Upper size of each group chunk; Oracle accepts at most 1000 expressions in one IN list.
     */
    private int MAX_ORACLE_ARGUMENTS_FOR_LIST = 1000;
    
    public PastGroupAlertsSearchCriteriaView()
    {
        super();
        
        setGroupId("All");
    }
    
    public PastGroupAlertsSearchCriteriaView(Organization company)
    {
        super(company);
        
        setGroupId("All");
    }
    
    @SuppressWarnings("unchecked")
    public List<SearchCriteria> getSearchCriteria(ArrayList<Group> coverages, Person loggedInUser)
    {
        return addAllSearchCriteria(coverages, loggedInUser);
    }
    
    @SuppressWarnings("unchecked")
    protected List<SearchCriteria> addAllSearchCriteria(ArrayList<Group> coverages, Person loggedInUser)
    {
        // Construct the search criteria from the date range and the groups
        SearchCriteria criteria = new HibernateSearchCriteriaImpl();
        criteria.setSearchCriteriaLogic(SearchCriteriaLogic.ALL);
        
        criteria.addSearchCriterion(getStartDateTimeCriterion(loggedInUser));
        criteria.addSearchCriterion(getEndDateTimeCriterion(loggedInUser));
        
        List<SearchCriteria> criterias = new ArrayList<SearchCriteria>();
        criterias.add(criteria);
        criterias.add(getGroupCriterion(coverages));
        return criterias;
    }
    
    protected SearchCriteria getGroupCriterion(ArrayList<Group> coverages)
    {
        // Construct a criterion using the coverage attribute, and put it together in its own SearchCriteria
        SearchCriteria groupCriteria = new HibernateSearchCriteriaImpl();
        // Chunks are joined under ANY logic, so a recipient found in any one chunk matches, just
        // as it would in one unsplit list.
        groupCriteria.setSearchCriteriaLogic(SearchCriteriaLogic.ANY);
        
        BasicSearchCriterionImpl criterion;
        // Float division makes the loop below run ceil(size / 1000) times. For example, 2500
        // groups give 2.5, so the loop runs for i = 0, 1 and 2. An empty list gives 0.0, the loop
        // never runs, and the returned criteria hold no criterion.
        float criterionsNeeded = coverages.size() / Float.valueOf(MAX_ORACLE_ARGUMENTS_FOR_LIST);
        
        for(int i = 0; i < criterionsNeeded; i++)
        {
            criterion = new BasicSearchCriterionImpl();
            criterion.setSearchFieldName(AlertSearchFieldName.RECIPIENT.getAccessorName());
            criterion.setOperator(SearchType.INVERSE_IN);
            
            // if we are on the last criterion, then the end of the index needs to be
            // coverages.size() instead of i * MAX_ORACLE_ARGUMENTS_FOR_LIST + MAX_ORACLE_ARGUMENTS_FOR_LIST
            if((i + 1) >= criterionsNeeded)
            {  
                // The sublist is copied into a new ArrayList, so each criterion holds its own list
                // rather than a view backed by coverages.
                criterion.setValue(new ArrayList<Group>(coverages.subList(i * MAX_ORACLE_ARGUMENTS_FOR_LIST, coverages.size())));
            }
            else
            {
                criterion.setValue(new ArrayList<Group>(coverages.subList(i * MAX_ORACLE_ARGUMENTS_FOR_LIST, i * MAX_ORACLE_ARGUMENTS_FOR_LIST + MAX_ORACLE_ARGUMENTS_FOR_LIST)));
            }
            
            groupCriteria.addSearchCriterion(criterion);
        }
        
        return groupCriteria;
    }

}
