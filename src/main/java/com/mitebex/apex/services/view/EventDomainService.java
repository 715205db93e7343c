package com.mitebex.apex.services.view;

import com.mitebex.apex.model.location.Organization;

/** Service for event domains (integrations). */
public interface EventDomainService {

    String exportIntegrationToString(long eventDomainId, Organization organization);
}
