/*
 * Shows the subscriptions the logged-in user made for themselves, filtered by the chosen domain
 * and paged by the list handler's settings.
 */
package com.mitebex.apex.web.view.beans;

import com.mitebex.apex.dao.SubscriptionsPage;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.SubscriptionDomainImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class MySubscribedAlertsView extends SubscriptionView {
	
	public MySubscribedAlertsView(Person loggedInUser) {
		super(loggedInUser);
	}
	
	public SubscriptionsPage getSubscriptions() {
		return getSubscriptionService().getSelfSubscriptions(getLoggedInUser(), getSubscriptionDomain(), getPaginationSettings());
	}
	
	/**
	 * Copies the self-managed domains into a new list before sorting, so the service's collection
	 * is not reordered.
	 */
	@Override
	public Collection<SubscriptionDomain> getSubscriptionDomains() {
		ArrayList<SubscriptionDomain> domains = new ArrayList<SubscriptionDomain>(getSubscriptionService().getSelfManagedSubscriptionDomains(getLoggedInUser()));
		Collections.sort(domains, SubscriptionDomainImpl.getDefaultComparator());
		return domains;
	}
}
