/*
 * Looks up message domains by id, by case-insensitive name within a company, or by their event
 * domain, and saves them.
 */
package com.mitebex.apex.services.messaging;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.MessageDomain;

import java.util.Collection;

/** Service for message domains. */
public interface MessageDomainService {

    MessageDomain getMessageDomainById(Long messageDomainId);

    MessageDomain getMessageDomainByName(Organization organization, String name);

    Collection<MessageDomain> getMessageDomainsByEventDomain(EventDomain eventDomain);

    void saveMessageDomain(MessageDomain messageDomain);
}
