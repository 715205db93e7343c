package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.PredicateListValue;

import java.util.Collection;

/**
 * A message domain predicate as used by one scenario, with the list values selected for it.
 */
public interface ScenarioPredicate {

    String getName();

    MessageDomainPredicate getMessageDomainPredicate();

    Collection<ScenarioPredicateListValue> getSelectedListValues();

    void addSelectedListValue(PredicateListValue listValue);
}
