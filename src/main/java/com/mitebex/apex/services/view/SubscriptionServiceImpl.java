/*
 * Reads and changes subscriptions, subscription domains and event domains through the Hibernate
 * template, running HQL through the private find helper. The name checks turn a count query into a
 * boolean through count. The domain listings pass their rows through domains as a plain cast. Each
 * subscription listing goes through page, which sorts and cuts the rows only after the whole query
 * result has been loaded. The remove methods keep the collections of loaded entities in step with
 * what they delete.
 */
package com.mitebex.apex.services.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.dao.SearchHql;
import com.mitebex.apex.dao.SubscriptionsPage;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.SubscriptionDomainImpl;
import com.mitebex.apex.model.SubscriptionRecipientImpl;
import com.mitebex.apex.model.search.PaginationSettings;

public class SubscriptionServiceImpl extends HibernateDaoSupport implements SubscriptionService {

    /**
     * Names are compared ignoring case within the organization's event domains. With no id every
     * match counts, while an id leaves that domain out: renaming domain 5 to "Alerts" when only
     * domain 5 is named "alerts" gives a count of 0 and false.
     */
    public boolean checkIfEventDomainNameInUse(Long eventDomainId, String name, Long orgId) {
        if (eventDomainId == null) {
            return count("select count(d) from Organization o join o.eventDomains d where o.id = ? and lower(d.name) = lower(?)",
                    orgId, name) > 0;
        }
        return count("select count(d) from Organization o join o.eventDomains d where o.id = ? and lower(d.name) = lower(?) and d.id <> ?",
                orgId, name, eventDomainId) > 0;
    }

    /**
     * Same pattern over the company's subscription domains: a null id means a new domain,
     * otherwise the domain with that id is left out of the count.
     */
    public boolean checkIfSubscriptionDomainNameExists(String name, Long subscriptionDomainId, Long companyId) {
        if (subscriptionDomainId == null) {
            return count("select count(d) from SubscriptionDomainImpl d where d.organization.id = ? and lower(d.name) = lower(?)",
                    companyId, name) > 0;
        }
        return count("select count(d) from SubscriptionDomainImpl d where d.organization.id = ? and lower(d.name) = lower(?) and d.id <> ?",
                companyId, name, subscriptionDomainId) > 0;
    }

    /**
     * Uniqueness is scoped to one subscription domain, and companyId takes no part in either
     * query.
     */
    public boolean checkIfSubscriptionNameInUse(Long subscriptionDomainId, String name, Long subscriptionId, Long companyId) {
        if (subscriptionId == null) {
            return count("select count(s) from Subscription s where s.subscriptionDomain.id = ? and lower(s.name) = lower(?)",
                    subscriptionDomainId, name) > 0;
        }
        return count("select count(s) from Subscription s where s.subscriptionDomain.id = ? and lower(s.name) = lower(?) and s.id <> ?",
                subscriptionDomainId, name, subscriptionId) > 0;
    }

    public SubscriptionsPage getAssignedSubscriptions(Person person, SubscriptionDomain domain, PaginationSettings settings) {
        // The distinct keyword keeps each subscription once even when the join matches several
        // recipient rows.
        return page(find("select distinct s from Subscription s join s.recipients r where s.subscriptionDomain.id = ? and r.recipient.id = ?",
                domain.getId(), person.getId()), settings);
    }

    public EventDomain getEventDomain(String eventDomainId) {
        // The id arrives as text and is trimmed, so " 12 " works, while a non-numeric id throws
        // NumberFormatException; an unknown id gives null.
        return (EventDomain) getHibernateTemplate().get(EventDomain.class, Long.valueOf(eventDomainId.trim()));
    }

    public Collection<SubscriptionDomain> getManagedSubscriptionDomains(Person manager) {
        // Domains are reached only through subscriptions the person manages, so a domain without
        // such a subscription is not listed.
        return domains(find("select distinct s.subscriptionDomain from Subscription s join s.managers m where m.id = ?", manager.getId()));
    }

    public SubscriptionsPage getManagedSubscriptionsForManager(Person manager, SubscriptionDomain domain, PaginationSettings settings) {
        return page(find("select distinct s from Subscription s join s.managers m where s.subscriptionDomain.id = ? and m.id = ?",
                domain.getId(), manager.getId()), settings);
    }

    public Collection<SubscriptionDomain> getSelfManagedSubscriptionDomains(Person person) {
        // Self-managed means the person is both the recipient and the one who subscribed that
        // recipient; subscriptions set up by someone else don't count.
        return domains(find("select distinct s.subscriptionDomain from Subscription s join s.recipients r where r.recipient.id = ? and r.subscribedBy.id = ?",
                person.getId(), person.getId()));
    }

    public SubscriptionsPage getSelfSubscriptions(Person person, SubscriptionDomain domain, PaginationSettings settings) {
        return page(find("select distinct s from Subscription s join s.recipients r where s.subscriptionDomain.id = ? and r.recipient.id = ? and r.subscribedBy.id = ?",
                domain.getId(), person.getId(), person.getId()), settings);
    }

    public Subscription getSubscription(long subscriptionId) {
        return (Subscription) getHibernateTemplate().get(Subscription.class, Long.valueOf(subscriptionId));
    }

    public SubscriptionDomain getSubscriptionDomain(long subscriptionDomainId) {
        return (SubscriptionDomain) getHibernateTemplate().get(SubscriptionDomainImpl.class, Long.valueOf(subscriptionDomainId));
    }

    public Collection<SubscriptionDomain> getSubscriptionDomainsByPerson(Person person) {
        // Lists every subscription domain of the person's organization ordered by name; the other
        // domain listings have no order.
        return domains(find("from SubscriptionDomainImpl d where d.organization.id = ? order by d.name", person.getOrganization().getId()));
    }

    public Collection<SubscriptionDomain> getSubscriptionDomainsForUser(Person user) {
        return getSubscriptionDomainsByPerson(user);
    }

    public void removeEventDomainPredicateById(EventDomain eventDomain, String predicateId) {
        Predicate predicate = eventDomain.getPredicateById(predicateId);
        if (predicate == null) {
            return;
        }
        // Each subscription domain still holding the predicate drops it from its collection before
        // the predicate's values are removed.
        for (Object domain : find("select d from SubscriptionDomainImpl d join d.predicates p where p.id = ?", predicate.getId())) {
            ((SubscriptionDomainImpl) domain).getPredicates().remove(predicate);
        }
        // The bulk delete runs directly in the database rather than through loaded objects; flush
        // then writes the collection changes at once.
        getHibernateTemplate().bulkUpdate("delete from PredicateValueImpl v where v.predicate.id = ?", predicate.getId());
        eventDomain.getPredicates().remove(predicate);
        getHibernateTemplate().flush();
    }

    public void removeSubscriptionDomains(ArrayList<String> subscriptionDomainIds) {
        for (String id : subscriptionDomainIds) {
            // Ids are trimmed text; an id with no domain is skipped, while a non-numeric one
            // throws NumberFormatException and ends the loop.
            SubscriptionDomain domain = getSubscriptionDomain(Long.parseLong(id.trim()));
            if (domain != null) {
                getHibernateTemplate().delete(domain);
            }
        }
    }

    public void removeSubscriptionRecipients(long subscriptionId, List<String> recipientIds) {
        Subscription subscription = getSubscription(subscriptionId);
        // Iterates over a copy so that removing from the recipient collection doesn't throw
        // ConcurrentModificationException; recipients match by the string form of their person id,
        // so ["7"] removes the recipient whose person id is 7.
        for (Object recipient : new ArrayList<Object>(subscription.getRecipients())) {
            if (recipientIds.contains(String.valueOf(((SubscriptionRecipientImpl) recipient).getRecipient().getId()))) {
                subscription.getRecipients().remove(recipient);
            }
        }
        getHibernateTemplate().update(subscription);
    }

    public void removeSubscriptions(Collection<String> subscriptionIds) {
        for (String id : subscriptionIds) {
            Subscription subscription = getSubscription(Long.parseLong(id.trim()));
            if (subscription != null) {
                // Taking the subscription out of its domain's collection first keeps the loaded
                // domain from still holding a deleted object.
                subscription.getSubscriptionDomain().getSubscriptions().remove(subscription);
                getHibernateTemplate().delete(subscription);
            }
        }
    }

    public void saveOrUpdateSubscription(Subscription subscription) {
        getHibernateTemplate().saveOrUpdate(subscription);
    }

    public void saveOrUpdateSubscriptionDomain(SubscriptionDomain subscriptionDomain) {
        getHibernateTemplate().saveOrUpdate(subscriptionDomain);
    }

    private List<?> find(String query, Object... values) {
        return getHibernateTemplate().find(query, values);
    }

    private long count(String query, Object... values) {
        // A count query yields one row holding a Number, read here as long.
        return ((Number) find(query, values).get(0)).longValue();
    }

    @SuppressWarnings("unchecked")
    private Collection<SubscriptionDomain> domains(List<?> found) {
        return (Collection<SubscriptionDomain>) found;
    }

    /**
     * @return the requested page of the subscriptions, sorted by the settings' comparator when there is one
     */
    @SuppressWarnings("unchecked")
    private SubscriptionsPage page(List<?> found, PaginationSettings settings) {
        // Copied so that sorting never reorders the list the query returned.
        List<Subscription> subscriptions = new ArrayList<Subscription>((List<Subscription>) found);
        // Without a comparator the rows keep the order the query gave them.
        if (settings.getComparator() != null) {
            java.util.Collections.sort(subscriptions, settings.getComparator());
        }
        // Page size for the page count: a display size of 0 or less puts all rows on one page,
        // with at least 1 so that the division below never divides by zero.
        int size = settings.getDisplayListSize() > 0 ? settings.getDisplayListSize() : Math.max(1, subscriptions.size());
        // The page count is a ceiling division: 23 subscriptions at 10 per page give (23 + 9) / 10
        // = 3 pages, and no subscriptions give 0.
        return new SubscriptionsPage(SearchHql.page(subscriptions, settings.getCurrentPageNumber(), settings.getDisplayListSize()),
                (subscriptions.size() + size - 1) / size, subscriptions.size());
    }
}
