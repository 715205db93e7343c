/*
 * Lists the subscriptions and subscription domains that the logged-in user manages, through the
 * subscription service and the domain and pagination settings inherited from SubscriptionView.
 */
package com.mitebex.apex.web.view.beans;

import com.mitebex.apex.dao.SubscriptionsPage;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.SubscriptionDomainImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class AssignAlertsView extends SubscriptionView {

	
	public AssignAlertsView(Person loggedInUser) {
		super(loggedInUser);
	}

	public SubscriptionsPage getSubscriptions() {
		// The result is limited to the currently selected domain and to the page described by the
		// pagination settings.
		return getSubscriptionService().getManagedSubscriptionsForManager(getLoggedInUser(), getSubscriptionDomain(), getPaginationSettings());	
	}

	@Override
	public Collection<SubscriptionDomain> getSubscriptionDomains() {
		
		// Copies the managed domains into a new list so they can be sorted by the default
		// comparator without changing the service's collection.
		ArrayList<SubscriptionDomain> subDomains = new ArrayList<SubscriptionDomain>(getSubscriptionService().getManagedSubscriptionDomains(getLoggedInUser()));
		Collections.sort(subDomains, SubscriptionDomainImpl.getDefaultComparator());

		return subDomains;
	}

}
