package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.PredicateListValue;

/**
 * A list value selected for a scenario predicate, copied from the domain list value it selects.
 */
public class ScenarioPredicateListValue extends PredicateListValue {

    private ScenarioPredicate scenarioPredicate;

    public ScenarioPredicateListValue() {
    }

    public ScenarioPredicateListValue(ScenarioPredicate scenarioPredicate, PredicateListValue listValue) {
        this.scenarioPredicate = scenarioPredicate;
        setValue(listValue.getValue());
        setPredicate(listValue.getPredicate());
    }

    public ScenarioPredicate getScenarioPredicate() {
        return scenarioPredicate;
    }

    public void setScenarioPredicate(ScenarioPredicate scenarioPredicate) {
        this.scenarioPredicate = scenarioPredicate;
    }
}
