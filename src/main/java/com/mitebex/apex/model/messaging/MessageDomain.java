/*
 * Models a message domain that picks some predicates of an event domain, and finds this domain's
 * entry for a given predicate id. The lookup first resolves the id through the EventDomain, then
 * scans the local set for an entry that wraps an equal Predicate. Once an id is assigned, equality
 * and hashing use that id; before then they use object identity.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Predicate;

import java.util.HashSet;
import java.util.Set;

/**
 * A message domain: a named selection of an event domain's predicates used by scenarios.
 */
public class MessageDomain {

    private Long id;
    private String name;
    private EventDomain eventDomain;
    private Set<MessageDomainPredicate> predicates = new HashSet<MessageDomainPredicate>();

    public MessageDomain() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EventDomain getEventDomain() {
        return eventDomain;
    }

    public void setEventDomain(EventDomain eventDomain) {
        this.eventDomain = eventDomain;
    }

    public Set<MessageDomainPredicate> getPredicates() {
        return predicates;
    }

    public void setPredicates(Set<MessageDomainPredicate> predicates) {
        this.predicates = predicates;
    }

    /**
     * Returns this domain's entry for the event domain predicate with the given id, or null if this
     * domain does not use that predicate.
     */
    public MessageDomainPredicate getPredicateById(String predicateId) {
        // Without either piece no lookup is possible, so the method returns null instead of
        // throwing a NullPointerException.
        if (eventDomain == null || predicates == null) {
            return null;
        }
        // Because the id is resolved through the event domain, an id that domain does not know
        // gives null, even if an entry here wraps such a predicate.
        Predicate predicate = eventDomain.getPredicateById(predicateId);
        if (predicate == null) {
            return null;
        }
        // Linear scan. If several entries wrap equal predicates, whichever the HashSet yields
        // first is returned.
        for (MessageDomainPredicate domainPredicate : predicates) {
            if (predicate.equals(domainPredicate.getPredicate())) {
                return domainPredicate;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessageDomain)) {
            return false;
        }
        MessageDomain other = (MessageDomain) obj;
        // Two domains with null ids are equal only if they are the same object, which matches the
        // identity fallback in hashCode.
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Assigning an id changes the hash. A domain added to a HashSet before it gets its id may
        // therefore not be found there afterwards.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
