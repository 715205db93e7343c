/*
 * Wraps one event-domain Predicate for a message domain. It forwards the name, the list flag and
 * the list values to that predicate, with defaults when no predicate is set.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.PredicateListValue;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A predicate of the event domain that a message domain exposes to scenarios.
 */
public class MessageDomainPredicate {

    private Long id;
    private MessageDomain messageDomain;
    private Predicate predicate;

    public MessageDomainPredicate() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public MessageDomain getMessageDomain() {
        return messageDomain;
    }

    public void setMessageDomain(MessageDomain messageDomain) {
        this.messageDomain = messageDomain;
    }

    public Predicate getPredicate() {
        return predicate;
    }

    public void setPredicate(Predicate predicate) {
        this.predicate = predicate;
    }

    public String getName() {
        // Null when no predicate is set.
        return predicate == null ? null : predicate.getName();
    }

    public boolean isListPredicate() {
        // False when no predicate is set.
        return predicate != null && predicate.isListPredicate();
    }

    public Collection<PredicateListValue> getListValues() {
        if (predicate == null || predicate.getListValues() == null) {
            // Returns a new empty list on each call, so adding to it changes nothing stored. When
            // the predicate has list values, its own collection is returned, and changes made to
            // it reach the predicate.
            return new ArrayList<PredicateListValue>();
        }
        return predicate.getListValues();
    }
}
