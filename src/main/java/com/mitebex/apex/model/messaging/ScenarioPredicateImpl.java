/*
 * Records which values one scenario selects for one predicate of its message domain. The name
 * comes from the MessageDomainPredicate. Selected values are stored as ScenarioPredicateListValue
 * objects. addSelectedListValue accepts either a plain list value or one already wrapped, and
 * wraps plain ones, so the list holds only scenario list values.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.PredicateListValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The standard scenario predicate: a scenario, one of its domain's predicates and the selected values.
 */
public class ScenarioPredicateImpl implements ScenarioPredicate {

    private Long id;
    private Scenario scenario;
    private MessageDomainPredicate messageDomainPredicate;
    private List<ScenarioPredicateListValue> selectedListValues = new ArrayList<ScenarioPredicateListValue>();

    public ScenarioPredicateImpl() {
    }

    /**
     * Does not add itself to scenario.getPredicates(); the caller has to do that.
     */
    public ScenarioPredicateImpl(Scenario scenario, MessageDomainPredicate messageDomainPredicate) {
        this.scenario = scenario;
        this.messageDomainPredicate = messageDomainPredicate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public void setScenario(Scenario scenario) {
        this.scenario = scenario;
    }

    public String getName() {
        // Null when no domain predicate is set. EnhancedMessagePredicateImpl then copies that null
        // as its name.
        return messageDomainPredicate == null ? null : messageDomainPredicate.getName();
    }

    public MessageDomainPredicate getMessageDomainPredicate() {
        return messageDomainPredicate;
    }

    public void setMessageDomainPredicate(MessageDomainPredicate messageDomainPredicate) {
        this.messageDomainPredicate = messageDomainPredicate;
    }

    public Collection<ScenarioPredicateListValue> getSelectedListValues() {
        return selectedListValues;
    }

    public void setSelectedListValues(List<ScenarioPredicateListValue> selectedListValues) {
        this.selectedListValues = selectedListValues;
    }

    /**
     * Selects a list value for this predicate, wrapping a plain domain list value for this scenario.
     */
    public void addSelectedListValue(PredicateListValue listValue) {
        // An already wrapped value is stored as it is and keeps its own scenarioPredicate, even if
        // that points to a different predicate.
        if (listValue instanceof ScenarioPredicateListValue) {
            selectedListValues.add((ScenarioPredicateListValue) listValue);
        } else {
            // A new wrapper copies the value and predicate and points at this object. There is no
            // duplicate check, so adding the same plain value twice gives two entries.
            selectedListValues.add(new ScenarioPredicateListValue(this, listValue));
        }
    }
}
