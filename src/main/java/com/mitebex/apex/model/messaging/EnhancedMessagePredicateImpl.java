/*
 * Stores a scenario predicate's name and the text of its selected values as part of a sent
 * message. The copying constructor reads the predicate once into a new name and a new list of
 * strings, so later changes to the scenario's selection do not alter the stored values.
 */
package com.mitebex.apex.model.messaging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The standard enhanced message predicate, taken from a scenario predicate and its selected values.
 */
public class EnhancedMessagePredicateImpl implements EnhancedMessagePredicate {

    private Long id;
    private EnhancedMessage enhancedMessage;
    private String name;
    /**
     * Holds plain strings, not list value objects, so only the text of each value is kept.
     */
    private List<String> values = new ArrayList<String>();

    public EnhancedMessagePredicateImpl() {
    }

    public EnhancedMessagePredicateImpl(EnhancedMessage enhancedMessage, ScenarioPredicate scenarioPredicate) {
        this.enhancedMessage = enhancedMessage;
        // Taken from ScenarioPredicate.getName. For ScenarioPredicateImpl this is null when no
        // domain predicate is set.
        this.name = scenarioPredicate.getName();
        // getSelectedListValues must not return null, or this loop throws. ScenarioPredicateImpl
        // starts with an empty list.
        for (ScenarioPredicateListValue listValue : scenarioPredicate.getSelectedListValues()) {
            // Null values are skipped. For example, three selected values where one has no text
            // give a list of two.
            if (listValue.getValue() != null) {
                values.add(listValue.getValue());
            }
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public EnhancedMessage getEnhancedMessage() {
        return enhancedMessage;
    }

    public void setEnhancedMessage(EnhancedMessage enhancedMessage) {
        this.enhancedMessage = enhancedMessage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Collection<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }
}
