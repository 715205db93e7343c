package com.mitebex.apex.model;

import java.util.Collection;

/**
 * The values a subscription requires for one predicate, and how they are compared.
 */
public interface PredicateValue {

    void setPredicate(Predicate predicate);

    String getPredicateName();

    CustomType getPredicateType();

    /**
     * @return the values the predicate allows
     */
    Collection<String> getPredicateValues();

    /**
     * @return the values selected by the subscription; changes to it are kept
     */
    Collection<String> getValues();

    PredicateOperatorType getOperatorType();

    /**
     * Sets the operator from its name, such as "CONTAINS".
     */
    void setOperatorType(String operatorType);
}
