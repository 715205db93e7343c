package com.mitebex.apex.services.view;

import com.mitebex.apex.model.messaging.CustomMessagingPanelImpl;
import java.util.List;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.location.Organization;

/** Service for event domains (integrations). */
public interface EventDomainService {

    String exportIntegrationToString(long eventDomainId, Organization organization);

    /**
     * Saves the event domain with its predicates; a new one is added to the company.
     */
    void saveEventDomain(EventDomain eventDomain, long orgId);

    /** The custom messaging panels of the event domain. */
    List<CustomMessagingPanelImpl> getCustomMessagingPanels(long eventDomainId);

    void saveCustomMessagingPanel(CustomMessagingPanelImpl panel);

    void deleteCustomMessagingPanel(long panelId);
}
