/*
 * Holds what is needed to send a prepared message: name, message domain, predicate choices,
 * recipients, allowed responses, observers, supervisors, a duration and a schedule. Every
 * collection starts empty, and the getters hand out the live collections, so callers fill them in
 * place. isComplete is the only check here. It looks at the name, the domain and the recipients,
 * and ignores predicates, responses, observers, supervisors, duration and schedule.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.time.DateRuleContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A messaging scenario: a prepared message with its domain, predicates, recipients, responses,
 * duration, observers and supervisors.
 */
public class Scenario {

    private long id;
    private String name;
    private MessageDomain messageDomain;
    /**
     * Primitive, so it defaults to 0. Its unit is not fixed by this class.
     */
    private int duration;
    private Set<ScenarioPredicate> predicates = new HashSet<ScenarioPredicate>();
    private Set<Recipient> recipients = new HashSet<Recipient>();
    /**
     * A List, so responses keep the order given and may contain repeats.
     */
    private List<String> responses = new ArrayList<String>();
    /**
     * Uses the same type as recipients, but being an observer does not count toward isComplete.
     */
    private Set<Recipient> observers = new HashSet<Recipient>();
    private Set<Person> supervisors = new HashSet<Person>();
    /**
     * Each scenario gets its own DateRuleContainer, so two scenarios share a schedule only if
     * setSchedule is given the same object.
     */
    private DateRuleContainer schedule = new DateRuleContainer();

    public Scenario() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MessageDomain getMessageDomain() {
        return messageDomain;
    }

    public void setMessageDomain(MessageDomain messageDomain) {
        this.messageDomain = messageDomain;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Set<ScenarioPredicate> getPredicates() {
        return predicates;
    }

    public void setPredicates(Set<ScenarioPredicate> predicates) {
        this.predicates = predicates;
    }

    public Set<Recipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(Set<Recipient> recipients) {
        this.recipients = recipients;
    }

    public List<String> getResponses() {
        return responses;
    }

    public void setResponses(List<String> responses) {
        this.responses = responses;
    }

    public Set<Recipient> getObservers() {
        return observers;
    }

    public void setObservers(Set<Recipient> observers) {
        this.observers = observers;
    }

    public Set<Person> getSupervisors() {
        return supervisors;
    }

    public void setSupervisors(Set<Person> supervisors) {
        this.supervisors = supervisors;
    }

    /**
     * @return when the scenario is planned to be sent (a one-time range)
     */
    public DateRuleContainer getSchedule() {
        return schedule;
    }

    public void setSchedule(DateRuleContainer schedule) {
        this.schedule = schedule;
    }

    /**
     * A scenario can be sent once it has a name, a message domain and at least one recipient.
     */
    public boolean isComplete() {
        // For example, a name of "" fails the length check, and recipients set to null fails
        // without throwing. A scenario named "Drill" with a domain and one recipient is complete.
        return name != null && name.length() > 0
                && messageDomain != null
                && recipients != null && !recipients.isEmpty();
    }
}
