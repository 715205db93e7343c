/*
 * Holds the state of a subscription search form: the domains to choose from, sorted on
 * construction and on set, the chosen domain, and a cached list of its predicate entries. Setting
 * a domain id selects the matching domain and clears the cache. The next getPredicateList call
 * reloads that domain from the service and rebuilds the cache. getMapOfPredicateValues then turns
 * entries with non-empty values into a label-to-values map, splitting on the delimiter.
 */
package com.mitebex.apex.web.search;

import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.SubscriptionDomainImpl;
import com.mitebex.apex.services.view.SubscriptionService;
import com.mitebex.apex.web.collections.DefaultWebObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SubscriptionSearchView 
{
    SubscriptionService subscriptionService;
    List<SubscriptionDomain> subscriptionDomains;
    
    long subscriptionDomainId;
    SubscriptionDomain subscriptionDomain;
    
    ArrayList<DefaultWebObject> predicateList;
    
    String delimiter;
    
    public SubscriptionSearchView(
        SubscriptionService subscriptionService,
        List<SubscriptionDomain> subscriptionDomains)
    {
        
        this.subscriptionService = subscriptionService;
        this.subscriptionDomains = subscriptionDomains;
        
        if(this.subscriptionDomains != null)
        {
            // Collections.sort reorders the given list in place, so the caller's list is reordered
            // as well.
            Collections.sort(this.subscriptionDomains,SubscriptionDomainImpl.getDefaultComparator());
        }
        
    }
    
    public SubscriptionDomain getSubscriptionDomain() 
    {
        return subscriptionDomain;
    }
    
    public void setSubscriptionDomain(SubscriptionDomain subscriptionDomain) 
    {
        this.subscriptionDomain = subscriptionDomain;
    }
    
    public Collection<SubscriptionDomain> getSubscriptionDomains() 
    {
        return this.subscriptionDomains;
    }
    
    public void setSubscriptionDomains(List<SubscriptionDomain> subscriptionDomains) 
    {
        this.subscriptionDomains = subscriptionDomains;
        if(this.subscriptionDomains != null)
        {
            Collections.sort(this.subscriptionDomains,SubscriptionDomainImpl.getDefaultComparator());
        }
    }
    
    public long getSubscriptionDomainId() {
        return subscriptionDomainId;
    }
    
    public void setSubscriptionDomainId(long subscriptionDomainId) 
    {
        this.subscriptionDomainId = subscriptionDomainId;
        // Stores the raw id first and then looks up the matching domain, so the two fields stay in
        // step.
        setSubscriptionDomainById(subscriptionDomainId);
    }
    
    private void setSubscriptionDomainById(long subscriptionDomainId)
    {
        // Both are cleared before the search. If no domain has the id, subscriptionDomain stays
        // null, and getPredicateList then returns null instead of stale entries from the
        // previously chosen domain.
        predicateList = null;
        subscriptionDomain = null;
        if(subscriptionDomains != null)
        for(SubscriptionDomain domain:subscriptionDomains)
        {
            if(domain.getId() == subscriptionDomainId)
            {
                subscriptionDomain = domain;
                break;
            }
        }
    }
    
    public ArrayList<DefaultWebObject> getPredicateList()
    {
        // The list is built once and reused until setSubscriptionDomainId clears it.
        if(predicateList == null && subscriptionDomain != null)
        {
            predicateList = new ArrayList<DefaultWebObject>();
            
            // Replaces the selected domain with the object the service returns for the same id,
            // and predicates are read from that returned object.
            subscriptionDomain = subscriptionService.getSubscriptionDomain(subscriptionDomain.getId());
            
            for(Predicate pred:subscriptionDomain.getPredicates())
            {
                predicateList.add(new DefaultWebObject("",pred.getName()));
            }
            
            Collections.sort(predicateList,DefaultWebObject.getDefaultComparator());
        }
        
        return predicateList;
    }
    
    /**
     * Returns the predicate list without loading it.
     */
    public ArrayList<DefaultWebObject> getUnchangedPredicateList()
    {
        return predicateList;
    }
    
    public Map<String,List<String>> getMapOfPredicateValues()
    {
        Map<String,List<String>> predicates = new HashMap<String,List<String>>();
        
        // Calling getPredicateList here may trigger the service load if no list is cached yet.
        if(getPredicateList() != null)
        for(DefaultWebObject pred:getPredicateList())
        {
            // Entries with a null or empty value are left out of the map entirely.
            if(pred.getValue() != null &&
                !pred.getValue().equals(""))
            {
                List<String> values  = null;
                
                // Pattern.quote makes split treat the delimiter literally. For example, with
                // delimiter "|", the value "a|b|" splits to ["a","b"], because split drops
                // trailing empty strings. The list from Arrays.asList is fixed-size.
                if(getDelimiter() != null &&
                    pred.getValue().indexOf(getDelimiter()) != -1)
                {
                    /* This is a multi-valued so we need to seperate out the values */
                    values = Arrays.asList(pred.getValue().split(Pattern.quote(getDelimiter())));
                    // A later entry with the same label overwrites an earlier one in the map.
                    predicates.put(pred.getLabel(),values);
                }
                else
                {
                    // A value without the delimiter, or any value when the delimiter is null,
                    // becomes a one-element list.
                    values = new ArrayList<String>();
                    values.add(pred.getValue());
                    predicates.put(pred.getLabel(),values); 
                }
            }
            
        }
        
        return predicates;
    }
    
    public String getDelimiter() 
    {
        return delimiter;
    }
    
    public void setDelimiter(String delimiter) 
    {
        this.delimiter = delimiter;
    }
    
}
