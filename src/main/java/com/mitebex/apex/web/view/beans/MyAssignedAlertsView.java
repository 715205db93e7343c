/*
 * Shows the subscriptions assigned to the logged-in user, filtered by the chosen domain and paged
 * by the list handler's settings.
 */
package com.mitebex.apex.web.view.beans;

import com.mitebex.apex.dao.SubscriptionsPage;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.SubscriptionDomainImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class MyAssignedAlertsView extends SubscriptionView {

	public MyAssignedAlertsView(Person loggedInUser) {
		super(loggedInUser);
	}
	
	public SubscriptionsPage getSubscriptions() {
		return getSubscriptionService().getAssignedSubscriptions(getLoggedInUser(), getSubscriptionDomain(), getPaginationSettings());
	}
	
	/**
	 * Copies the person's domains into a new list before sorting, so the service's collection is
	 * not reordered.
	 */
	@Override
	public Collection<SubscriptionDomain> getSubscriptionDomains() {
		ArrayList<SubscriptionDomain> domains = new ArrayList<SubscriptionDomain>(getSubscriptionService().getSubscriptionDomainsByPerson(getLoggedInUser()));
		Collections.sort(domains, SubscriptionDomainImpl.getDefaultComparator());
		return domains;
	}
}
