/*
 * Declares the subscription operations. Name checks are scoped by company, and for subscriptions
 * also by subscription domain, each taking the id of the item being edited. Single lookups take
 * numeric ids, except event domains, which take id text. Paged reads of assigned, managed and self
 * subscriptions take PaginationSettings and return a SubscriptionsPage. Bulk removals take ids as
 * strings.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.dao.SubscriptionsPage;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.search.PaginationSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Service for subscriptions, subscription domains and event domains. */
public interface SubscriptionService {

    boolean checkIfEventDomainNameInUse(Long eventDomainId, String name, Long orgId);

    boolean checkIfSubscriptionDomainNameExists(String name, Long subscriptionDomainId, Long companyId);

    boolean checkIfSubscriptionNameInUse(Long subscriptionDomainId, String name, Long subscriptionId, Long companyId);

    SubscriptionsPage getAssignedSubscriptions(Person person, SubscriptionDomain domain, PaginationSettings settings);

    EventDomain getEventDomain(String eventDomainId);

    Collection<SubscriptionDomain> getManagedSubscriptionDomains(Person manager);

    SubscriptionsPage getManagedSubscriptionsForManager(Person manager, SubscriptionDomain domain, PaginationSettings settings);

    Collection<SubscriptionDomain> getSelfManagedSubscriptionDomains(Person person);

    SubscriptionsPage getSelfSubscriptions(Person person, SubscriptionDomain domain, PaginationSettings settings);

    Subscription getSubscription(long subscriptionId);

    SubscriptionDomain getSubscriptionDomain(long subscriptionDomainId);

    Collection<SubscriptionDomain> getSubscriptionDomainsByPerson(Person person);

    Collection<SubscriptionDomain> getSubscriptionDomainsForUser(Person user);

    /**
     * Takes the event domain object itself and the predicate's id as text.
     */
    void removeEventDomainPredicateById(EventDomain eventDomain, String predicateId);

    void removeSubscriptionDomains(ArrayList<String> subscriptionDomainIds);

    /**
     * Takes the subscription's numeric id but the recipients' ids as text.
     */
    void removeSubscriptionRecipients(long subscriptionId, List<String> recipientIds);

    void removeSubscriptions(Collection<String> subscriptionIds);

    void saveOrUpdateSubscription(Subscription subscription);

    void saveOrUpdateSubscriptionDomain(SubscriptionDomain subscriptionDomain);
}
