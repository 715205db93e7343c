package com.mitebex.apex.web.cocoon.jsp;

import com.mitebex.apex.model.CustomType;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.PredicateOperatorType;
import com.mitebex.apex.model.PredicateValue;
import com.mitebex.apex.model.PredicateValueImpl;
import com.mitebex.apex.model.Subscription;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * <b>Title:</b> PredicateBeanImpl<br>
 * <b>Description:</b> Wrapper class for a predicate<br>
 *
 */
public class PredicateBeanImpl
    implements PredicateBean
{

    /** Name of the predicate */
    private String predicateName;

    /** The Values associated with the given predicate */
    private List<String> predicateValues;

    /** Type of the predicate */
    private String predicateType;

    /** List of all selected values for a multi-area selection widget */
    private List<String> selectedValues;

    /** Type of multi-area predicate comparison */
    private String selectedOperatorType;

    /**
     * Default constructor.
     */
    public PredicateBeanImpl()
    {
        super();
        setPredicateType(CustomType.STRING.getName());
        setSelectedOperatorType(PredicateOperatorType.CONTAINS.getName());
    }

    /**
     * This constructor is used when reading data from the domain and associating JSP
     * required objects.
     * 
     * @param predicate
     *            a server predicate domain object
     */
    public PredicateBeanImpl(Predicate predicate)
    {
        this();
        if (predicate != null)
        {
            setPredicateName(predicate.getName());
            setPredicateValues(new ArrayList<String>(predicate.getValues()));
            setPredicateType(predicate.getType().getName());
            setSelectedOperatorType(PredicateOperatorType.CONTAINS.getName());
            if (predicate.getType() == CustomType.LIST)
            {
                setSelectedOperatorType(PredicateOperatorType.MATCHES.getName());
            }
        }
    }

    /************************************************************************************
     * Build the bean from a predicate value, including its selected values and operator.
     * 
     * @param predicateValueModel
     */
    public PredicateBeanImpl(PredicateValue predicateValueModel)
    {
        this();
        if (predicateValueModel != null)
        {
            setPredicateName(predicateValueModel.getPredicateName());
            setPredicateValues(new ArrayList<String>(predicateValueModel.getPredicateValues()));
            setPredicateType(predicateValueModel.getPredicateType().name());
            setSelectedValues(new ArrayList<String>(predicateValueModel.getValues()));
            setSelectedOperatorType(predicateValueModel.getOperatorType().getName());
        }
    }

    /**
     * @see com.mitebex.apex.web.cocoon.jsp.PredicateBean#getPredicateName()
     */
    @Override
    public String getPredicateName()
    {
        return this.predicateName;
    }

    /**
     * Unique operator widget ID
     * 
     * @return String representing this predicate's operator widget ID
     */
    @Override
    public String getOperatorWidgetId()
    {
        return "PREDICATE_OPERATOR_" + getPredicateNameEscapedForXml();
    }

    /**
     * Unique predicate value widget ID
     * 
     * @return String representing this predicate's value widget ID
     */
    @Override
    public String getPredicateValueWidgetId()
    {
        return "PREDICATE_VALUE_" + getPredicateNameEscapedForXml();
    }

    /**
     * 
     * Return the ID label for the predicate
     * 
     * @return String Id label for the predicate
     */
    @Override
    public String getLabelWidgetId()
    {
        return "predicateValues" + getPredicateNameEscapedForXml();
    }

    /**
     * Returns the selected operator type for this predicate. If any value is selected,
     * change to matches automatically.
     * 
     * @return String representing the operator used to compare the predicate's value
     */
    @Override
    public String getSelectedOperatorType()
    {
        if (hasAnySelectedValue())
        {
            setAnyValue();
        }
        return this.selectedOperatorType;
    }

    /**
     * Change predicate value to any and matches matching.
     */
    private void setAnyValue()
    {
        getSelectedValues().clear();
        getSelectedValues().add("%");
        setSelectedOperatorType(PredicateOperatorType.MATCHES.getName());
    }

    /**
     * Return the first selected value
     * 
     * @return String first selected value, or an empty string if none is selected
     */
    @Override
    public String getSelectedValue()
    {
        if (getSelectedValues().isEmpty())
        {
            return "";
        }
        return getSelectedValues().get(0);
    }

    /**
     * Return the selected values, creating an empty list if none is set
     * 
     * @return List<String> selected values
     */
    @Override
    public List<String> getSelectedValues()
    {
        if (selectedValues == null)
        {
            setSelectedValues(new ArrayList<String>());
        }
        return selectedValues;
    }

    /**
     * Return the list of possible predicate values
     * 
     * @return List<String> Possible predicate values
     */
    @Override
    public List<String> getPredicateValues()
    {
        if (predicateValues == null)
        {
            setPredicateValues(new ArrayList<String>());
        }
        Collections.sort(predicateValues, String.CASE_INSENSITIVE_ORDER);
        return predicateValues;
    }

    /**
     * Return a iterator to iterate through the list of possible predicate values.
     * 
     * @return Iterator<String> Iterator of possible predicate values
     */
    @Override
    public Iterator<String> getPredicateValueIterator()
    {
        return getPredicateValues().iterator();
    }

    /************************************************************************************
     * Check whether at least one selected value is not empty
     * 
     * @return true if a non-empty value is selected
     */
    public boolean hasAtLeastOnePredicateValue()
    {
        for (String value : getSelectedValues())
        {
            if (StringUtility.isEmptyString(value) == false)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Return the first predicate value
     * 
     * @return String first predicate value, or an empty string if there is none
     */
    public String getPredicateValue()
    {
        if (getPredicateValues().isEmpty())
        {
            return "";
        }
        return getPredicateValues().get(0);
    }

    /**
     * @param predicateName
     */
    public void setPredicateName(String predicateName)
    {
        this.predicateName = predicateName;
    }

    /**
     * @return predicate type name
     */
    public String getPredicateType()
    {
        return predicateType;
    }

    public boolean isTextPredicate()
    {
        return getPredicateType().equals(CustomType.STRING.name());
    }

    public boolean isBooleanPredicate()
    {
        return getPredicateType().equals(CustomType.BOOLEAN.name());
    }

    /**
     * 
     * Coerce the first value into a boolean
     * 
     * @return boolean representing the first predicate value
     */
    public boolean booleanValue()
    {
        return booleanValue(getPredicateValue());
    }

    /**
     * Coerce the value into a boolean
     * 
     * @return boolean representing the passed in predicate value
     */
    private boolean booleanValue(final String strValue)
    {
        return Boolean.parseBoolean(strValue);
    }

    /**
     * Convert the string values of a boolean predicate into booleans
     * 
     * @return list booleans, corresponding to each string value
     */
    public List<Boolean> booleanValues()
    {
        List<Boolean> boolValues = new ArrayList<Boolean>();
        for (String strValue : getPredicateValues())
        {
            boolValues.add(booleanValue(strValue));
        }
        return boolValues;
    }

    public boolean isListPredicate()
    {
        return getPredicateType().equals(CustomType.LIST.name());
    }

    /**
     * @param predicateType
     */
    public void setPredicateType(String predicateType)
    {
        this.predicateType = predicateType;
    }

    /**
     * @param predicateValues
     */
    public void setPredicateValues(List<String> predicateValues)
    {
        this.predicateValues = predicateValues;
    }

    /**
     * @param selectedValues
     */
    public void setSelectedValues(List<String> selectedValues)
    {
        this.selectedValues = selectedValues;
        if (hasAnySelectedValue())
        {
            setAnyValue();
        }
    }

    /**
     * Check to see if any is among the selected values
     * 
     * @return boolean True if any was selected
     */
    @Override
    public boolean hasAnySelectedValue()
    {
        return selectedValues != null && !selectedValues.isEmpty()
            && selectedValues.contains("%");
    }

    /**
     * Set the desired operator type
     * 
     * @param selectedOperatorType
     *            Operator type used to when comparing the predicate value
     */
    public void setSelectedOperatorType(String selectedOperatorType)
    {
        this.selectedOperatorType = selectedOperatorType;
    }

    /**
     * Resets the predicate inputs
     */
    public void resetInputs()
    {
        selectedValues = null;
    }

    /**
     * Return TRUE if one of the selected values equals the input value; return FALSE if not
     * Both the inputted value and the selected values are compared to see if the two are the
     * same.
     * 
     * 
     */
    @Override
    public boolean containsValue(String value)
    {
        for (String selectedValue : getSelectedValues())
        {
            if (selectedValue.equalsIgnoreCase(value)
                || selectedValue.equalsIgnoreCase(unescapeXml(value)))
            {
                return true;
            }
        }
        return false;
    }

    public void applyPredicateBean(Subscription subscription, HashMap<String, Predicate> predicates)
    {
        // Get the predicate for this subscription
        Predicate pred = predicates.get(this.predicateName);
        PredicateValue value = subscription.getPredicateValue(pred);
        if (hasAtLeastOnePredicateValue())
        {
            if (value == null)
            {
                value = new PredicateValueImpl();
                value.setPredicate(pred);
                subscription.addPredicateValue(value);
            }
            value.setOperatorType(getSelectedOperatorType().toUpperCase());
            value.getValues().clear();
            // set the text if not null
            if (selectedValues != null)
            {
                value.getValues().addAll(this.selectedValues);
            }
        }
        else if (value != null)
        {
            // Remove the predicate from the subscription
            subscription.getPredicateValues().remove(value);
        }
    }

    @Override
    public String getPredicateNameEscapedForXml()
    {
        return PredicateBeanImpl.escapeXml(getPredicateName());
    }

    /**
     * Return the first selected value escaped for XML
     * 
     * @return String first selected value escaped for XML
     */
    @Override
    public String getSelectedValueEscapedForXml()
    {
        return escapeXml(getSelectedValue());
    }

    /**
     * Return the values escaped for XML
     */
    @Override
    public List<String> getSelectedValuesEscapedForXml()
    {
        ArrayList<String> escapedValues = new ArrayList<String>();
        for (String value : getSelectedValues())
        {
            escapedValues.add(escapeXml(value));
        }
        return escapedValues;
    }

    /**
     * Return the values escaped for XML
     */
    @Override
    public List<String> getPredicateValuesEscapedForXml()
    {
        ArrayList<String> escapedValues = new ArrayList<String>();
        for (String value : getPredicateValues())
        {
            escapedValues.add(escapeXml(value));
        }
        return escapedValues;
    }

    /**
     * 
     * Convert the first value into a string and escape it for XML
     * 
     * @return String first predicate value escaped for XML
     */
    @Override
    public String getPredicateValueEscapedForXml()
    {
        return escapeXml(this.getPredicateValue());
    }

    /**
     * Create a new comparator for sorting predicate beans
     * 
     * @return DefaultPredicateComparator comparing predicate beans
     */
    public static Comparator<PredicateBean> getDefaultPredicateComparator()
    {
        return new DefaultPredicateComparator();
    }

    /************************************************************************************
     * <b>Title:</b> DefaultPredicateComparator<br>
     * <b>Description:</b> Class used to compare the predicate name Strings<br>
     * 
     */
    public static class DefaultPredicateComparator
        implements Comparator<PredicateBean>
    {

        /**
         * Compare two predicate beans by name, ignoring case
         * 
         * @param predicate1
         * @param predicate2
         * 
         * @return int indicating order
         */
        @Override
        public int compare(PredicateBean predicate1, PredicateBean predicate2)
        {
            if (predicate1 != null && predicate2 != null)
            {
                return predicate1.getPredicateName().compareToIgnoreCase(predicate2.getPredicateName());
            }
            throw new ClassCastException(new LogProxy(DefaultPredicateComparator.class).logString(
                LogMessages.INVALID_COMPARE));
        }
    }

    /***************************************************************************************
     * 
     * Escape an XML string
     * 
     * @param value
     *            String to escape
     * 
     * @return String escaped for XML use
     * 
     ***************************************************************************************/
    public static String escapeXml(String value)
    {
        return StringEscapeUtils.escapeXml(value);
    }

    /***************************************************************************************
     * 
     * Unescape an XML string
     * 
     * @param value
     *            String to unescape
     * 
     * @return String with XML escapes resolved
     * 
     **************************************************************************************/
    public static String unescapeXml(String value)
    {
        return StringEscapeUtils.unescapeXml(value);
    }
}
