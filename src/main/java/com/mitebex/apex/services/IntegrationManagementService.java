package com.mitebex.apex.services;

import java.util.Collection;

/** Service for integration services. */
public interface IntegrationManagementService {

    void deleteIntegrationServices(Collection<String> integrationServiceIds);

    boolean isIntegrationServiceNameUnique(String name, Long integrationServiceId, Long orgId);
}
