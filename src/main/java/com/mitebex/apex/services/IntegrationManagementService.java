package com.mitebex.apex.services;

import com.mitebex.apex.model.agent.integration.IntegrationAgentAccessControl;
import com.mitebex.apex.model.agent.integration.IntegrationServiceImpl;

import java.util.Collection;

/** Service for integration services. */
public interface IntegrationManagementService {

    void deleteIntegrationServices(Collection<String> integrationServiceIds);

    boolean isIntegrationServiceNameUnique(String name, Long integrationServiceId, Long orgId);

    IntegrationServiceImpl getIntegrationService(Long integrationServiceId);

    Collection<IntegrationServiceImpl> getIntegrationServices(Long eventDomainId);

    void saveIntegrationService(IntegrationServiceImpl integrationService);

    /** Whether integration agents are checked, and the agents allowed (a new, unchecked one while none is stored). */
    IntegrationAgentAccessControl getIntegrationAgentAccessControl();

    void saveIntegrationAgentAccessControl(IntegrationAgentAccessControl accessControl);
}
