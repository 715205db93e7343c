package com.mitebex.apex.web.cocoon.jsp;

import com.mitebex.apex.TelviRoObject;
import com.mitebex.apex.exceptions.TelviRoPredicateNotFoundException;
import com.mitebex.apex.model.Predicate;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/************************************************************************************
 * <b>Title:</b> PredicateContainerBeanImpl<br>
 * <b>Description:</b> Contains predicate data<br>
 * 
 * 
 ***********************************************************************************/
public abstract class PredicateContainerBeanImpl
    extends TelviRoObject
{
    /** Contains the inputs for the attribute filter */
    private List<PredicateBeanImpl> predicates = new ArrayList<PredicateBeanImpl>();

    /**
     * Contains a Map of predicates from domain, with their predicate name as the key. This is
     * used to verify if a predicate is contained in the domain.
     */
    private final HashMap<String, Predicate> predicateMap = new HashMap<String, Predicate>();

    /*********************************************************************************
     * 
     * This constructor is protected to prevent using it by itself.
     */
    protected PredicateContainerBeanImpl()
    {
        super();
    }

    /**
     * Return the list of predicates used to filter devices
     * 
     * @return predicate list
     */
    public List<PredicateBeanImpl> getPredicates()
    {
        Collections.sort(predicates, PredicateBeanImpl.getDefaultPredicateComparator());
        return predicates;
    }

    /**
     * Iterator of all predicates
     * 
     * @return Iterator<PredicateBeanImpl> Iterator of all predicates
     */
    public Iterator<PredicateBeanImpl> getPredicateIterator()
    {
        return getPredicates().iterator();
    }

    /**
     * Create a list of predicate inputs with predicate type TEXT
     * 
     * @return List<PredicateBean> Predicate inputs with predicate type TEXT
     */
    public List<PredicateBean> getTextPredicates()
    {
        List<PredicateBean> textPredicates = new ArrayList<PredicateBean>();
        for (PredicateBeanImpl predicate : getPredicates())
        {
            if (predicate.isTextPredicate())
            {
                textPredicates.add(predicate);
            }
        }
        Collections.sort(textPredicates, PredicateBeanImpl.getDefaultPredicateComparator());
        return textPredicates;
    }

    /**
     * Create a list of predicate inputs with predicate type List
     * 
     * @return List<PredicateBean> Predicate inputs with predicate type List
     */
    public List<PredicateBean> getListPredicates()
    {
        List<PredicateBean> listPredicates = new ArrayList<PredicateBean>();
        for (PredicateBeanImpl predicate : getPredicates())
        {
            if (predicate.isListPredicate())
            {
                listPredicates.add(predicate);
            }
        }
        Collections.sort(listPredicates, PredicateBeanImpl.getDefaultPredicateComparator());
        return listPredicates;
    }

    /**
     * Create an Iterator of predicate inputs with predicate type TEXT
     * 
     * @return Iterator<PredicateBean> Predicate inputs with predicate type text
     */
    public Iterator<PredicateBean> getTextPredicateIterator()
    {
        return getTextPredicates().iterator();
    }

    /**
     * Create an Iterator of predicate inputs with predicate type List
     * 
     * @return Iterator<PredicateBean> Predicate inputs with predicate type List
     */
    public Iterator<PredicateBean> getListPredicateIterator()
    {
        return getListPredicates().iterator();
    }

    /**
     * Set the predicates associated with the domain for filtering devices.
     * 
     * @param predicates
     *            list of predicate inputs for filtering the devices in the domain
     */
    public void setPredicates(List<PredicateBeanImpl> predicates)
    {
        this.predicates = predicates;
    }

    /**
     * Get all the names available for the predicates
     * 
     * @return List of predicate names
     */
    public ArrayList<String> getPredicateNames()
    {
        ArrayList<String> predicateNames = new ArrayList<String>();
        for (PredicateBeanImpl predicate : getPredicates())
        {
            predicateNames.add(predicate.getPredicateName());
        }
        Collections.sort(predicateNames, String.CASE_INSENSITIVE_ORDER);
        return predicateNames;
    }

    /**
     * Get the single predicate name of the predicate for a given predicate index
     * 
     * @param index
     *            index into the sorted list of predicate names
     * @return name of the predicate
     */
    public String getPredicateName(int index)
    {
        return getPredicateNames().get(index);
    }

    /**
     * Get the single predicate value of the predicate for a given predicate index
     * 
     * @param index
     *            index of the predicate whose values are returned
     * @return list of values for the predicate
     */
    public List<String> getPredicateValue(int index)
    {
        return getPredicate(index).getPredicateValues();
    }

    /*********************************************************************************
     * 
     * Retrieve the predicate bean at the index
     * 
     * @param index
     *            the index of the predicate in the predicate set
     * 
     * @return PredicateBeanImpl, or null if the index is out of range
     */
    public PredicateBeanImpl getPredicate(int index)
    {
        if (index >= 0 && index < getPredicates().size())
        {
            return getPredicates().get(index);
        }
        return null;
    }

    /*********************************************************************************
     * 
     * Retrieve the predicate bean with the name
     * 
     * @param predicateName
     *            name of the predicate to be found in the list of predicate beans
     * @return PredicateBeanImpl
     */
    public PredicateBeanImpl getPredicate(String predicateName)
    {
        if (StringUtility.isEmptyString(predicateName))
            return null;

        for (PredicateBeanImpl pred : getPredicates())
        {
            if (pred.getPredicateName().equalsIgnoreCase(predicateName))
                return pred;
        }

        // check to see if the predicate saved beans match the domain
        Predicate predicate = predicateMap.get(predicateName);
        if (predicate == null)
        {
            throw new TelviRoPredicateNotFoundException("Predicate Not Found in Domain", predicateName);
        }

        // add predicate to bean
        return addPredicateBean(predicate);
    }

    /**
     * Reset all aspects of the predicates associated with the subscription.
     */
    public void resetAll()
    {
        resetInputs();
        getPredicates().clear();
        getPredicateMap().clear();
    }

    /**
     * Resets the predicate inputs
     */
    public void resetInputs()
    {
        for (PredicateBeanImpl bean : getPredicates())
        {
            bean.resetInputs();
        }
    }

    /**
     * Loop through the subscription predicates to see if any prediate values are defined
     * 
     * @return true if any subscription predicate values are defined
     */
    public boolean hasAtLeastOnePredicateValue()
    {
        for (PredicateBeanImpl predicate : getPredicates())
        {
            if (predicate.hasAtLeastOnePredicateValue())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the value used for any of the predicate list
     * 
     * @return String any wildcard
     */
    public String getAnyPredicateListValue()
    {
        return "%";
    }

    /*********************************************************************************
     * 
     * Add a predicate bean instance to the internal predicate collection.
     * 
     * @param bean
     *            the predicate bean
     */
    protected void addPredicateBean(PredicateBeanImpl bean)
    {
        getPredicates().add(bean);
    }

    /*********************************************************************************
     * 
     * Create a predicate bean for the domain predicate and add it to the collection.
     * 
     * @param predicate
     * 
     * @return PredicateBeanImpl
     */
    protected PredicateBeanImpl addPredicateBean(Predicate predicate)
    {
        PredicateBeanImpl bean = new PredicateBeanImpl(predicate);
        addPredicateBean(bean);
        return bean;
    }

    /*********************************************************************************
     * 
     * Fetch the predicate map for this subscription
     * 
     * @return HashMap<String, Predicate>
     */
    protected HashMap<String, Predicate> getPredicateMap()
    {
        return predicateMap;
    }

    /***********************************************************************************
     * 
     * Check to see if the predicate is in the domain's list of predicates.
     * 
     * @param name
     *            String name of predicate
     * @return true if predicate is found within predicate map
     */
    protected boolean hasPredicate(String name)
    {
        return predicateMap.containsKey(name);
    }

    /***********************************************************************************
     * Find a predicate bean by name, ignoring case
     * 
     * @param predicateName
     * @return the matching predicate bean, or null if none is found
     */
    public PredicateBeanImpl getPredicateByName(String predicateName)
    {
        if (StringUtility.isEmptyString(predicateName))
            return null;

        for (PredicateBeanImpl pred : getPredicates())
        {
            if (pred.getPredicateName().equalsIgnoreCase(predicateName))
                return pred;
        }
        return null;
    }

    /***********************************************************************************
     * Return the values of the named predicate
     * 
     * @param predicateName
     * @return the predicate values, or an empty list if the predicate is not found
     */
    public List<String> getPredicateValueByName(String predicateName)
    {
        PredicateBeanImpl pre = getPredicateByName(predicateName);
        if (pre == null)
        {
            return new ArrayList<String>();
        }
        return pre.getPredicateValues();
    }

    /*******************************************************************************************
     * 
     * Escape an XML string
     * 
     * @param value
     *            String to escape
     * 
     * @return String escaped for XML use
     * 
     *******************************************************************************************/
    public static String escapeXml(String value)
    {
        return StringEscapeUtils.escapeXml(value);
    }

    /*******************************************************************************************
     * 
     * Unescape an XML string
     * 
     * @param value
     *            String to unescape
     * 
     * @return String with XML escapes resolved
     * 
     *******************************************************************************************/
    public static String unescapeXml(String value)
    {
        return StringEscapeUtils.unescapeXml(value);
    }

}
