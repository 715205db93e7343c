/*
 * Declares the read-only view of a predicate that a page renders: its name, widget ids, operator
 * and chosen and available values. Shared constants supply the prefixes for the related field
 * names.
 */
package com.mitebex.apex.web.cocoon.jsp;

import java.util.Iterator;
import java.util.List;

public interface PredicateBean {

    /**
     * Constants in an interface are implicitly static and final, so implementors and pages share
     * one copy of these strings.
     */
    public static final String ANY_PREDICATE_LIST_VALUE = "%";
    public static final String PREDICATE_VALUE_PREFIX = "PREDICATE_VALUE_";
    public static final String PREDICATE_OPERATOR_PREFIX =
            "PREDICATE_OPERATOR_";
    public static final String PREDICATE_LIST_VALUE_PREFIX = "predicateValues";
    public static final String PREDICATE_DELIMITER_PREFIX =
            "predicate_delimiter_";

    String getPredicateName();

    String getOperatorWidgetId();

    String getPredicateValueWidgetId();

    String getLabelWidgetId();

    String getSelectedOperatorType();

    String getSelectedValue();

    List<String> getSelectedValues();

    List<String> getPredicateValues();

    Iterator<String> getPredicateValueIterator();

    /**
     * One selected value is enough for this to be true; a multi-valued predicate returns its
     * values from getSelectedValues.
     */
    boolean hasAnySelectedValue();

    boolean containsValue(String value);

    /**
     * Each escaped method returns an XML-escaped form of the matching plain getter, for writing
     * the value into XML output.
     */
    String getPredicateNameEscapedForXml();

    String getSelectedValueEscapedForXml();

    List<String> getSelectedValuesEscapedForXml();

    List<String> getPredicateValuesEscapedForXml();

    public String getPredicateValueEscapedForXml();

}
