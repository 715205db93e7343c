/*
 * Form view for a subscription's recurring schedule that carries the subscription, subscription
 * domain and organization ids and a timeframe-suppression flag alongside the base fields. The
 * three-argument constructor takes the time zone from the subscription's timeframe and copies
 * those values; the other constructors leave them null until their setters run.
 */
package com.mitebex.apex.web.view.time;

import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.RepeatingPattern;

public class RecurringSubscriptionScheduleView extends RecurringScheduleView 
{
	private Long subscriptionId;
	private Long subscriptionDomainId;
	private Long organizationId;
	/**
	 * Boxed, so it stays null when the view is built without a subscription.
	 */
	private Boolean isSuppressed;
	
	public Boolean getIsSuppressed() {
		return isSuppressed;
	}

	public void setIsSuppressed(Boolean isSuppressed) {
		this.isSuppressed = isSuppressed;
	}

	public Long getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Long organizationId) {
		this.organizationId = organizationId;
	}

	public Long getSubscriptionDomainId() {
		return subscriptionDomainId;
	}

	public void setSubscriptionDomainId(Long subscriptionDomainId) {
		this.subscriptionDomainId = subscriptionDomainId;
	}

	public Long getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(Long subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public RecurringSubscriptionScheduleView(){}
	
	public RecurringSubscriptionScheduleView(	OrgTimeZone tz,
			RepeatingPattern rule)
	{
		super(tz.getTimeZone(), rule);
	}
	
	public RecurringSubscriptionScheduleView(	
					Subscription subscription,
					Organization organization, 
					RepeatingPattern rule ) 
	{
		// The base constructor sets this zone before the rule, so the pattern's start is split in
		// the subscription's local time.
		super(	subscription.getTimeFrame().getTimeZone().getTimeZone(),	
				rule );
		this.organizationId = organization.getId();
		this.subscriptionDomainId = subscription.getSubscriptionDomainId();
		this.subscriptionId = subscription.getId();
		this.isSuppressed = subscription.getSubscriptionDomain().isTimeframeSuppressed();
	}
}
