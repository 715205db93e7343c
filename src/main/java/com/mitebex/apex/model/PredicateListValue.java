/*
 * Holds one text value of a list predicate with a link back to its predicate; both fields are
 * plain properties.
 */
package com.mitebex.apex.model;

/**
 * One allowed value of a list {@link Predicate}.
 */
public class PredicateListValue {

    private Predicate predicate;

    private String value;

    public Predicate getPredicate() {
        return predicate;
    }

    public void setPredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
