package com.mitebex.apex.services.messaging;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.search.SearchCriteria;

import java.util.Collection;

/** Service for messaging scenarios. */
public interface ScenarioService {

    Scenario getScenarioByName(Organization organization, String name);

    Scenario getScenario(long scenarioId);

    Collection<Scenario> getScenarios(Organization organization);

    void saveScenario(Scenario scenario);

    /** The company's scenarios with a value for the predicates of the criteria (ScenarioPredicateSearchCriterionImpl). */
    Collection<Scenario> searchScenarios(Organization organization, SearchCriteria criteria);
}
