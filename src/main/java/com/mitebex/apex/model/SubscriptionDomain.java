package com.mitebex.apex.model;

import com.mitebex.apex.model.devices.OrgDeviceName;

import java.util.Collection;

/**
 * A set of predicates users can subscribe to, with the subscription options that are turned off for it.
 */
public interface SubscriptionDomain {

    Long getId();

    String getName();

    Collection<Predicate> getPredicates();

    Collection<Subscription> getSubscriptions();

    /**
     * @return the device names subscriptions of this domain may not use
     */
    Collection<OrgDeviceName> getSuppressedDeviceNames();

    boolean isTimeframeSuppressed();

    boolean isOverrideTimeframeSuppressed();

    boolean isOverrideDeviceSeveritySuppressed();

    boolean isIgnoreDeviceDelaysSuppressed();

    boolean isNotificationDelaySuppressed();

    boolean isGroupEscalationSuppressed();
}
