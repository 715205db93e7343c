package com.mitebex.apex.services.messaging;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.Scenario;

import java.util.Collection;

/** Service for messaging scenarios. */
public interface ScenarioService {

    Scenario getScenarioByName(Organization organization, String name);

    Scenario getScenario(long scenarioId);

    Collection<Scenario> getScenarios(Organization organization);

    void saveScenario(Scenario scenario);
}
