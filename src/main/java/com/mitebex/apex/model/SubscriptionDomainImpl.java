/*
 * Holds a subscription domain's id, name, owning organization, its predicates, the subscriptions
 * made against it, the device names they may not use, and six flags that switch subscription
 * options off. Each collection starts as an empty HashSet and is returned as it is, so callers
 * edit the domain's own collection, while the setters replace it with whatever collection is
 * given. The flags default to false, so a new domain turns off no option until a flag is set.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.Organization;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Default {@link SubscriptionDomain}.
 */
public class SubscriptionDomainImpl implements SubscriptionDomain {

    /**
     * Orders by name ignoring case, with a null name treated as "", so it sorts before any
     * non-empty name. Names differing only in case compare as equal.
     */
    private static final Comparator<SubscriptionDomain> DEFAULT_COMPARATOR = new Comparator<SubscriptionDomain>() {
        public int compare(SubscriptionDomain d1, SubscriptionDomain d2) {
            String n1 = d1.getName() == null ? "" : d1.getName();
            String n2 = d2.getName() == null ? "" : d2.getName();
            return n1.compareToIgnoreCase(n2);
        }
    };

    private Long id;
    private String name;
    /**
     * Not part of the SubscriptionDomain interface, so it is reachable only through this class.
     */
    private Organization organization;
    /**
     * Subscription.getPredicates returns this same collection, so changes made through a
     * subscription land here; a HashSet gives no fixed iteration order.
     */
    private Collection<Predicate> predicates = new HashSet<Predicate>();
    private Collection<Subscription> subscriptions = new HashSet<Subscription>();
    private Collection<OrgDeviceName> suppressedDeviceNames = new HashSet<OrgDeviceName>();
    /**
     * Subscription's own setters do not read these flags.
     */
    private boolean timeframeSuppressed;
    private boolean overrideTimeframeSuppressed;
    private boolean overrideDeviceSeveritySuppressed;
    private boolean ignoreDeviceDelaysSuppressed;
    private boolean notificationDelaySuppressed;
    private boolean groupEscalationSuppressed;

    /**
     * @return a comparator ordering subscription domains by name, ignoring case
     */
    public static Comparator<SubscriptionDomain> getDefaultComparator() {
        return DEFAULT_COMPARATOR;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the company this domain belongs to
     */
    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Collection<Predicate> getPredicates() {
        return predicates;
    }

    /**
     * Accepts any Collection, so a List passed here can hold duplicates, which the default HashSet
     * would not.
     */
    public void setPredicates(Collection<Predicate> predicates) {
        this.predicates = predicates;
    }

    public Collection<Subscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(Collection<Subscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    public Collection<OrgDeviceName> getSuppressedDeviceNames() {
        return suppressedDeviceNames;
    }

    /**
     * Replaces the whole collection rather than copying into the existing one, so the caller's
     * collection becomes the domain's own.
     */
    public void setSuppressedDeviceNames(Collection<OrgDeviceName> suppressedDeviceNames) {
        this.suppressedDeviceNames = suppressedDeviceNames;
    }

    public boolean isTimeframeSuppressed() {
        return timeframeSuppressed;
    }

    public void setTimeframeSuppressed(boolean timeframeSuppressed) {
        this.timeframeSuppressed = timeframeSuppressed;
    }

    public boolean isOverrideTimeframeSuppressed() {
        return overrideTimeframeSuppressed;
    }

    public void setOverrideTimeframeSuppressed(boolean overrideTimeframeSuppressed) {
        this.overrideTimeframeSuppressed = overrideTimeframeSuppressed;
    }

    public boolean isOverrideDeviceSeveritySuppressed() {
        return overrideDeviceSeveritySuppressed;
    }

    public void setOverrideDeviceSeveritySuppressed(boolean overrideDeviceSeveritySuppressed) {
        this.overrideDeviceSeveritySuppressed = overrideDeviceSeveritySuppressed;
    }

    public boolean isIgnoreDeviceDelaysSuppressed() {
        return ignoreDeviceDelaysSuppressed;
    }

    public void setIgnoreDeviceDelaysSuppressed(boolean ignoreDeviceDelaysSuppressed) {
        this.ignoreDeviceDelaysSuppressed = ignoreDeviceDelaysSuppressed;
    }

    public boolean isNotificationDelaySuppressed() {
        return notificationDelaySuppressed;
    }

    public void setNotificationDelaySuppressed(boolean notificationDelaySuppressed) {
        this.notificationDelaySuppressed = notificationDelaySuppressed;
    }

    public boolean isGroupEscalationSuppressed() {
        return groupEscalationSuppressed;
    }

    public void setGroupEscalationSuppressed(boolean groupEscalationSuppressed) {
        this.groupEscalationSuppressed = groupEscalationSuppressed;
    }
}
