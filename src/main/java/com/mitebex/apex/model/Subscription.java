package com.mitebex.apex.model;

import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.time.RepeatingPattern;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A standing request to notify given recipients of events of a subscription domain that match given predicate values.
 */
public class Subscription {

    private long id;
    private String name;
    private SubscriptionDomain subscriptionDomain;
    private String escalationOverride;
    private boolean overrideDeviceTimeframes;
    private boolean ignoreDeviceDelays;
    private boolean overrideDeviceSeverities;
    private long notificationDelay;
    private TimeFrame timeFrame = new TimeFrame();
    private Set<Person> managers = new HashSet<Person>();
    private Set<SubscriptionRecipient> recipients = new HashSet<SubscriptionRecipient>();
    private Set<PredicateValue> predicateValues = new HashSet<PredicateValue>();
    private Set<OrgDeviceName> deviceNameOverrides = new HashSet<OrgDeviceName>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SubscriptionDomain getSubscriptionDomain() {
        return subscriptionDomain;
    }

    public void setSubscriptionDomain(SubscriptionDomain subscriptionDomain) {
        this.subscriptionDomain = subscriptionDomain;
    }

    public Long getSubscriptionDomainId() {
        return subscriptionDomain == null ? null : subscriptionDomain.getId();
    }

    public String getSubscriptionDomainName() {
        return subscriptionDomain == null ? null : subscriptionDomain.getName();
    }

    /**
     * @return the predicates of this subscription's domain
     */
    public Collection<Predicate> getPredicates() {
        if (subscriptionDomain == null) {
            return new ArrayList<Predicate>();
        }
        return subscriptionDomain.getPredicates();
    }

    /**
     * @return the name of the team whose escalation replaces the subscribed groups' own, or null
     */
    public String getEscalationOverride() {
        return escalationOverride;
    }

    public void setEscalationOverride(String escalationOverride) {
        this.escalationOverride = escalationOverride;
    }

    public boolean isOverrideDeviceTimeframes() {
        return overrideDeviceTimeframes;
    }

    public void setOverrideDeviceTimeframes(boolean overrideDeviceTimeframes) {
        this.overrideDeviceTimeframes = overrideDeviceTimeframes;
    }

    public boolean isIgnoreDeviceDelays() {
        return ignoreDeviceDelays;
    }

    public void setIgnoreDeviceDelays(boolean ignoreDeviceDelays) {
        this.ignoreDeviceDelays = ignoreDeviceDelays;
    }

    public boolean isOverrideDeviceSeverities() {
        return overrideDeviceSeverities;
    }

    public void setOverrideDeviceSeverities(boolean overrideDeviceSeverities) {
        this.overrideDeviceSeverities = overrideDeviceSeverities;
    }

    /**
     * @return minutes to wait before a matching event is notified
     */
    public long getNotificationDelay() {
        return notificationDelay;
    }

    public void setNotificationDelay(long notificationDelay) {
        this.notificationDelay = notificationDelay;
    }

    public TimeFrame getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(TimeFrame timeFrame) {
        this.timeFrame = timeFrame;
    }

    /**
     * @return the persons who may change this subscription
     */
    public Collection<Person> getManagers() {
        return managers;
    }

    public void setManagers(Set<Person> managers) {
        this.managers = managers;
    }

    public Collection<SubscriptionRecipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(Set<SubscriptionRecipient> recipients) {
        this.recipients = recipients;
    }

    public void addRecipient(SubscriptionRecipient recipient) {
        if (recipient != null) {
            recipients.add(recipient);
        }
    }

    /**
     * Removes every recipient from this subscription.
     */
    public void purgeAllSubscribers() {
        recipients.clear();
    }

    public Collection<PredicateValue> getPredicateValues() {
        return predicateValues;
    }

    public void setPredicateValues(Set<PredicateValue> predicateValues) {
        this.predicateValues = predicateValues;
    }

    public void addPredicateValue(PredicateValue value) {
        if (value != null) {
            predicateValues.add(value);
        }
    }

    /**
     * @return this subscription's value for the given predicate, or null
     */
    public PredicateValue getPredicateValue(Predicate predicate) {
        if (predicate == null || predicate.getName() == null) {
            return null;
        }
        for (PredicateValue value : predicateValues) {
            if (predicate.getName().equals(value.getPredicateName())) {
                return value;
            }
        }
        return null;
    }

    /**
     * @return the device names this subscription is limited to; empty for all devices
     */
    public Collection<OrgDeviceName> getDeviceNameOverrides() {
        return deviceNameOverrides;
    }

    public void setDeviceNameOverrides(Set<OrgDeviceName> deviceNameOverrides) {
        this.deviceNameOverrides = deviceNameOverrides;
    }

    public void purgeDeviceNameOverrides() {
        deviceNameOverrides.clear();
    }

    /**
     * The time zone in which a subscription's schedule is defined, and that schedule: a weekly rule
     * (RecurringSubscriptionScheduleView), null until one is saved.
     */
    public static class TimeFrame {

        private OrgTimeZone timeZone;
        private RepeatingPattern rule;

        public RepeatingPattern getRule() {
            return rule;
        }

        public void setRule(RepeatingPattern rule) {
            this.rule = rule;
        }

        public OrgTimeZone getTimeZone() {
            return timeZone;
        }

        /**
         * Sets the time zone the schedule is defined in.
         */
        public void changeTimeZone(OrgTimeZone timeZone) {
            this.timeZone = timeZone;
        }
    }
}
