package com.mitebex.apex.exceptions;

/**
 * Thrown when a predicate name is not defined in the domain being searched.
 */
public class TelviRoPredicateNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String predicateName;

    public TelviRoPredicateNotFoundException(String message, String predicateName) {
        super(message + ": " + predicateName);
        this.predicateName = predicateName;
    }

    public String getPredicateName() {
        return predicateName;
    }
}
