/*
 * Runs message domain lookups and saves through Hibernate. A company owns message domains only
 * through its event domains, so the company-scoped lookup joins Organization to its eventDomains.
 */
package com.mitebex.apex.services.messaging;

import java.util.Collection;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.MessageDomain;

public class MessageDomainServiceImpl extends HibernateDaoSupport implements MessageDomainService {

    public MessageDomain getMessageDomainById(Long messageDomainId) {
        return (MessageDomain) getHibernateTemplate().get(MessageDomain.class, messageDomainId);
    }

    /**
     * Both sides are lowered, so "Fire" finds "FIRE". A domain counts as the company's when its
     * event domain is one of the company's event domains.
     */
    public MessageDomain getMessageDomainByName(Organization organization, String name) {
        List<?> found = getHibernateTemplate().find(
                "select m from Organization o join o.eventDomains d, MessageDomain m where m.eventDomain = d and o.id = ? and lower(m.name) = lower(?)",
                new Object[] {Long.valueOf(organization.getId()), name});
        // The query has no ordering, so with several matches whichever row comes first is
        // returned; with none, null.
        return found.isEmpty() ? null : (MessageDomain) found.get(0);
    }

    @SuppressWarnings("unchecked")
    public Collection<MessageDomain> getMessageDomainsByEventDomain(EventDomain eventDomain) {
        return (Collection<MessageDomain>) getHibernateTemplate().find("from MessageDomain m where m.eventDomain.id = ?", eventDomain.getId());
    }

    public void saveMessageDomain(MessageDomain messageDomain) {
        // saveOrUpdate inserts a new domain or updates one that already has an id.
        getHibernateTemplate().saveOrUpdate(messageDomain);
    }
}
