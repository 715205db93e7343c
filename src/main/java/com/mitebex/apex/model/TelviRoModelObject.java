package com.mitebex.apex.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of persistent model objects: an id, property checks for setters and equality by "equates".
 */
public abstract class TelviRoModelObject {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return the values that decide equality of this object; the id unless a subclass says otherwise
     */
    public List<Object> registerMyEquates() {
        return createEquatesList(new Object[] {getId()});
    }

    protected List<Object> createEquatesList(Object[] values) {
        return new ArrayList<Object>(Arrays.asList(values));
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        List<Object> mine = registerMyEquates();
        if (mine.contains(null)) {
            return false;
        }
        return mine.equals(((TelviRoModelObject) other).registerMyEquates());
    }

    @Override
    public int hashCode() {
        List<Object> mine = registerMyEquates();
        return mine.contains(null) ? System.identityHashCode(this) : mine.hashCode();
    }

    /**
     * Checks the length of a text property.
     *
     * @param name the property name used in the error message
     * @param value the value; null passes
     * @param min the minimum length, or null for none
     * @param max the maximum length, or null for none
     * @throws IllegalArgumentException when the length is out of bounds
     */
    protected void checkLength(String name, String value, Integer min, Integer max) {
        if (value == null) {
            return;
        }
        if (min != null && value.length() < min.intValue()) {
            throw new IllegalArgumentException(name + " must be at least " + min + " characters long.");
        }
        if (max != null && value.length() > max.intValue()) {
            throw new IllegalArgumentException(name + " cannot be longer than " + max + " characters.");
        }
    }

    /**
     * Checks that a numeric property lies within a range.
     *
     * @param name the property name used in the error message
     * @param value the value; null passes
     * @param min the smallest allowed value, or null for none
     * @param max the largest allowed value, or null for none
     * @throws IllegalArgumentException when the value is out of range
     */
    protected void checkRange(String name, Number value, Number min, Number max) {
        if (value == null) {
            return;
        }
        if (min != null && value.longValue() < min.longValue()) {
            throw new IllegalArgumentException(name + " must be at least " + min + ".");
        }
        if (max != null && value.longValue() > max.longValue()) {
            throw new IllegalArgumentException(name + " cannot be more than " + max + ".");
        }
    }

    /**
     * Checks that a text property matches a regular expression.
     *
     * @param name the property name used in the error message
     * @param value the value; null passes
     * @param regex the pattern the whole value must match
     * @throws IllegalArgumentException when the value does not match
     */
    protected void checkRegex(String name, String value, String regex) {
        if (value != null && !value.matches(regex)) {
            throw new IllegalArgumentException(name + " has an invalid format.");
        }
    }
}
