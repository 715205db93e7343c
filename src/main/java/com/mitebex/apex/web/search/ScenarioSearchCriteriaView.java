/*
 * Builds scenario search criteria from the company's predicates. The predicates are split into
 * list-type and text-type criteria, each holding one predicate name. Text criteria are
 * deduplicated by name. List criteria are kept one per predicate, but their allowed values are
 * merged under each name in listPredicateValues. getSearchCriteria adds the list criteria first,
 * then the text criteria, skipping any whose predicate value is empty.
 * getDisplayListPredicatesAndValues pairs each list criterion with its merged values for display.
 */
package com.mitebex.apex.web.search;

import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.PredicateListValue;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.HibernateSearchCriteriaImpl;
import com.mitebex.apex.model.search.ScenarioPredicateSearchCriterionImpl;
import com.mitebex.apex.model.search.ScenarioSearchFieldName;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScenarioSearchCriteriaView extends GenericSearchCriteriaView
{
    /**
     * Only the constructor taking predicates creates these three collections; with the other
     * constructors they stay null until set.
     */
    protected Collection<ScenarioPredicateSearchCriterionImpl> textPredicateCriterion;
    protected Collection<ScenarioPredicateSearchCriterionImpl> listPredicateCriterion;
    /**
     * Key is the predicate name, value the merged list values of every list predicate with that
     * name.
     */
    protected HashMap<String, Collection<PredicateListValue>> listPredicateValues; // Map<predicateName, Collection<PredicateListValue>>
            
    public ScenarioSearchCriteriaView()
    {
        super();
        setSearchFieldName(ScenarioSearchFieldName.NAME);
    }

    public ScenarioSearchCriteriaView(Organization company)
    {
        super(company, ScenarioSearchFieldName.NAME);
    }
    
    public ScenarioSearchCriteriaView(Organization company, Collection<Predicate> predicates)
    {
        super(company, ScenarioSearchFieldName.NAME);
        
        textPredicateCriterion = new ArrayList<ScenarioPredicateSearchCriterionImpl>();
        listPredicateCriterion = new ArrayList<ScenarioPredicateSearchCriterionImpl>();
        listPredicateValues = new HashMap<String, Collection<PredicateListValue>>();
        
        // Use temp HashMap to ensure no duplicates
        HashMap<String, ScenarioPredicateSearchCriterionImpl> tempTextPredList = new HashMap<String, ScenarioPredicateSearchCriterionImpl>();
           
        // A null predicate collection leaves all three collections empty.
        if(predicates != null)
        {	    
            for(Iterator<Predicate> iter = predicates.iterator(); iter.hasNext();)
            {
                Predicate predicate = iter.next();
                ScenarioPredicateSearchCriterionImpl criterion = new ScenarioPredicateSearchCriterionImpl();
                criterion.setPredicateName(predicate.getName());
                
                if(predicate.isListPredicate())
                {
                    Collection<PredicateListValue> listValues = predicate.getListValues();
                    
                    // List criteria are not deduplicated: two list predicates with the same name
                    // add two criteria with that name.
                    listPredicateCriterion.add(criterion);
                    
                    // Merge in the values already collected for a predicate of the same name
                    if(listPredicateValues.containsKey(predicate.getName()))
                    {
                        // For example, if an earlier "Region" held [A] and a later one holds [B],
                        // a copy of the later collection becomes [B, A] and replaces the map entry.
                        listValues = new ArrayList<PredicateListValue>(listValues);
                        listValues.addAll(listPredicateValues.get(predicate.getName()));
                    }
                    
                    listPredicateValues.put(predicate.getName(), listValues);
                }
                else
                {
                    // A later text predicate with the same name replaces the earlier criterion, so
                    // only one criterion per name survives.
                    tempTextPredList.put(predicate.getName(), criterion);
                }
            }
        }
        
        // The text criteria follow HashMap iteration order, not the order of the input predicates.
        textPredicateCriterion.addAll(tempTextPredList.values()); 
    }
    
    @Override
    public SearchCriteria getSearchCriteria()
    {
        // Construct the search criteria from the list and text predicate criteria
        SearchCriteria criteria =  new HibernateSearchCriteriaImpl();
        criteria.setSearchCriteriaLogic(getSearchCriteriaLogic());
                
        // List criteria are added before text criteria; both are filtered on an empty predicate
        // value.
        addListPredicateSearchCriteria(criteria);
        addTextPredicateSearchCriteria(criteria);
         
        
        return criteria;
    }
    
    public void addListPredicateSearchCriteria(SearchCriteria criteria)
    {
        Collection<ScenarioPredicateSearchCriterionImpl> critterionList = getListPredicateCriterion();

        for(ScenarioPredicateSearchCriterionImpl criterion : critterionList)
        {
            // A criterion whose predicate value is empty by StringUtility.isEmptyString is left
            // out, so unfilled form fields do not narrow the search.
            if(!StringUtility.isEmptyString(criterion.getPredicateValue()))
                criteria.addSearchCriterion(criterion);
        }
    }

    public void addTextPredicateSearchCriteria(SearchCriteria criteria)
    {
        
        Collection<ScenarioPredicateSearchCriterionImpl> critterionList = getTextPredicateCriterion();    

        for(ScenarioPredicateSearchCriterionImpl criterion : critterionList)
        {
            if(!StringUtility.isEmptyString(criterion.getPredicateValue()))
                criteria.addSearchCriterion(criterion);
        }
    }
    
    public List<GenericSearchCriterion> getPredicateCriterionList() {
        // Returns the inherited searchCriterionList, not either of the predicate collections built
        // by the constructor.
        return searchCriterionList;
    }

    public Collection<ScenarioPredicateSearchCriterionImpl> getTextPredicateCriterion() {
        return textPredicateCriterion;
    }
    
    public void setTextPredicateCriterion(Collection<ScenarioPredicateSearchCriterionImpl> textPredicateCriterion) {
        this.textPredicateCriterion = textPredicateCriterion;
    }

    public Collection<ScenarioPredicateSearchCriterionImpl> getListPredicateCriterion() {
        return listPredicateCriterion;
    }

    public void setListPredicateCriterion(Collection<ScenarioPredicateSearchCriterionImpl> listPredicateCriterion) 
    {
        this.listPredicateCriterion = listPredicateCriterion;
    }

    public Collection<PredicateListValue> getPredicateValues(String predicateName)
    {
        // HashMap.get returns null for a name with no list values, such as a text predicate.
        return listPredicateValues.get(predicateName);
    }
    
    public HashMap<String, Collection<PredicateListValue>> getAllPredicateValues()
    {
        return listPredicateValues;
    }
    
    
    // return a map with a list of values for each predicate
    public Collection<Map> getDisplayListPredicatesAndValues()
    {
        // Each map carries "label" (the name), "value" (the chosen value) and "values" (the merged
        // options). Duplicate list names yield separate maps that share the same merged values.
        ArrayList<Map> listPredicatesAndValues = new ArrayList<Map>();
        for(Iterator<ScenarioPredicateSearchCriterionImpl> iter = listPredicateCriterion.iterator(); iter.hasNext();)
        {
            ScenarioPredicateSearchCriterionImpl criterion = iter.next();
            Map<String, Object> predicateAndValues = new HashMap<String, Object>();
            
            predicateAndValues.put("label", criterion.getPredicateName());
            predicateAndValues.put("value", criterion.getPredicateValue());
            predicateAndValues.put("values", getPredicateValues(criterion.getPredicateName()));
            
            listPredicatesAndValues.add(predicateAndValues);
        }
        
        return listPredicatesAndValues;
    }
    
}
