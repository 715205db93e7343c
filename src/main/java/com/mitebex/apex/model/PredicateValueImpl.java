/*
 * Binds a subscription to one predicate, holding the selected values and an operator that defaults
 * to CONTAINS. Name, type and allowed values are read through the predicate and fall back to null
 * or an empty list while none is set. The static comparator orders values by predicate rank, then
 * name.
 */
package com.mitebex.apex.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * Default {@link PredicateValue}.
 */
public class PredicateValueImpl implements PredicateValue {

    /**
     * Lower rank sorts first, and values with no positive rank come after all ranked ones; ties
     * compare names ignoring case, with a null name treated as "". For example a rank-2 value
     * precedes an unranked one, whatever the names.
     */
    private static final Comparator<PredicateValue> DEFAULT_COMPARATOR = new Comparator<PredicateValue>() {
        public int compare(PredicateValue v1, PredicateValue v2) {
            int r1 = rank(v1);
            int r2 = rank(v2);
            if (r1 != r2) {
                return r1 < r2 ? -1 : 1;
            }
            String n1 = v1.getPredicateName() == null ? "" : v1.getPredicateName();
            String n2 = v2.getPredicateName() == null ? "" : v2.getPredicateName();
            return n1.compareToIgnoreCase(n2);
        }
    };

    private Long id;
    private Predicate predicate;
    private PredicateOperatorType operatorType = PredicateOperatorType.CONTAINS;
    private Collection<String> values = new ArrayList<String>();

    /**
     * @return a comparator ordering predicate values by the rank of their predicate, then by name
     */
    public static Comparator<PredicateValue> getDefaultComparator() {
        return DEFAULT_COMPARATOR;
    }

    /**
     * Gives Integer.MAX_VALUE to other PredicateValue implementations, to a missing predicate, and
     * to a rank of zero or less, so all of these sort last.
     */
    private static int rank(PredicateValue value) {
        if (value instanceof PredicateValueImpl) {
            Predicate predicate = ((PredicateValueImpl) value).getPredicate();
            if (predicate != null && predicate.getRankingNumber() > 0) {
                return predicate.getRankingNumber();
            }
        }
        return Integer.MAX_VALUE;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Predicate getPredicate() {
        return predicate;
    }

    public void setPredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    public String getPredicateName() {
        return predicate == null ? null : predicate.getName();
    }

    public CustomType getPredicateType() {
        return predicate == null ? null : predicate.getType();
    }

    public Collection<String> getPredicateValues() {
        // Without a predicate, returns a fresh empty list; otherwise Predicate.getValues builds a
        // new list from its list values.
        return predicate == null ? new ArrayList<String>() : predicate.getValues();
    }

    public Collection<String> getValues() {
        return values;
    }

    public void setValues(Collection<String> values) {
        this.values = values;
    }

    public PredicateOperatorType getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        // Enum.valueOf needs the constant name, such as "DOES_NOT_MATCH", not the formatted "does
        // not match". Unknown or wrongly cased text throws IllegalArgumentException, and null
        // throws NullPointerException.
        this.operatorType = PredicateOperatorType.valueOf(operatorType);
    }
}
