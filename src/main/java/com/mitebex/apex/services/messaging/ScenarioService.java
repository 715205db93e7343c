package com.mitebex.apex.services.messaging;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.Scenario;

/** Service for messaging scenarios. */
public interface ScenarioService {

    Scenario getScenarioByName(Organization organization, String name);
}
