package com.mitebex.apex.web.cocoon.jsp;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.devices.DeviceType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * <b>Title:</b> SubscriptionBean<br>
 * <b>Description:</b> The list of attributes associated with a subscription lifecycle.
 */
public interface SubscriptionBean
    extends NotificationAPI
{
    /**
     * Initialize jacozoom if it has not been initialized yet
     */
    public void initializeJacozoomIfNecessary();

    // *****************************************************************************************//
    // General Subscription Details
    // *****************************************************************************************//

    /**
     * @return subscription name
     */
    public String getName();

    // *****************************************************************************************//
    // Subscription Delay Details
    // *****************************************************************************************//

    /**
     * Return a List of device type overrides for this subscription.
     * 
     * @return list of device type override labels */
    public ArrayList<String> getDeviceTypeOverrides();

    /**
     * Fetch an escalation group.
     * 
     * @return Escalation group name
     */
    public String getEscalationOverride();

    /**
     * Check to see if this subscription is set to ignore delays on each device.
     * 
     * @return Whether or not this subscription is set to ignore device delays
     */
    public boolean isIgnoreDeviceDelays();

    /**
     * Check to see if this subscription is set to use the inputted notification severity.
     * 
     * @return Whether or not this subscription has an override on device severities
     */
    public boolean isOverrideDeviceSeverities();

    /**
     * Check to see if this subscription has an override set to use its own set timeframe.
     * 
     * @return Whether or not a timeframe is set for this subscription
     */
    public boolean isOverrideDeviceTimeframes();

    /**
     * Return the notification delay of this subscription.
     * 
     * @return notification delay
     */
    public long getNotificationDelay();

    /**
     * Return a List of predicate names for this subscription
     * 
     * @return List of predicate names
     */
    public ArrayList<String> getPredicateNames();

    /**
     * Return a List of valid device type labels for the associated domain.
     * 
     * @return List of valid device type labels
     */
    public ArrayList<String> getValidDeviceTypeLabels();

    /**
     * Return a List of valid device type values for the associated domain.
     * 
     * @return List of valid device type values
     */
    public ArrayList<String> getValidDeviceTypeValues();

    /**
     * Return a List of valid operator type labels (types of comparison operations)
     * 
     * @return List of valid operator type labels
     */
    public ArrayList<String> getValidOperatorTypeLabels();

    /**
     * Return a List of valid operator type values (types of comparison operations)
     * 
     * @return List of valid operator type values
     */
    public ArrayList<String> getValidOperatorTypeValues();

    /**
     * Check to see if this subscription contains any predicates.
     * 
     * @return Whether or not there are predicates
     */
    public boolean hasSubscriptionDomainPredicates();

    /**
     * Check to see if this subscription contains any text predicates.
     * 
     * @return Whether or not there are text predicates
     */
    public boolean hasSubscriptionDomainTextPredicates();

    /**
     * Check to see if this subscription contains any list predicates.
     * 
     * @return Whether or not there are list predicates
     */
    public boolean hasSubscriptionDomainListPredicates();

    /**
     * Check to see if all device types are used.
     * 
     * @return Whether or not all device types are valid
     */
    public boolean hasAllDeviceFilter();

    /**
     * Check if the blackberry enterprise server device exists within this subscription's device
     * filter.
     * 
     * @return Whether or not BES is used
     */
    public boolean hasBESDeviceFilter();

    public boolean hasEmailDeviceFilter();

    /**
     * Check if the instant messaging device type is used.
     * 
     * @return Whether or not IM is used
     */
    public boolean hasIMDeviceFilter();

    /**
     * Check if the text messaging device type is used.
     * 
     * @return Whether or not text messaging is used
     */
    public boolean hasTextDeviceFilter();

    /**
     * Check if the voice device type is used.
     * 
     * @return Whether or not voice is used
     */
    public boolean hasVoiceDeviceFilter();

    /**
     * Check if the virtual device type is used.
     * 
     * @return Whether or not virtual is used
     */
    @Deprecated
    public boolean hasVirtualDeviceFilter();

    /**
     * Return true if this subscription has a filter that has the given device type defined.
     * 
     * @param deviceType
     *            the device type to search for
     * 
     * @return true if this subscription has a filter for the specified device type
     */
    public boolean hasDeviceTypeOverride(DeviceType deviceType);

    /**
     * Returns true if this subscription has a filter that has the given device type label
     * defined.
     * 
     * 
     * @param deviceTypeLabel
     * 
     * @return true if this subscription has a filter for the specified device type
     */
    public boolean hasDeviceTypeOverride(String deviceTypeLabel);

    /**
     * Return a device type override.
     * 
     * @param index
     *            Which device type override you want (0...number of possible device type
     *            overrides)
     * @return String Device type label
     */
    public String getDeviceTypeOverride(int index);

    /**
     * Return the predicate name.
     * 
     * @param index
     * @return name of the predicate
     */
    public String getPredicateName(int index);

    /**
     * Return a predicate value.
     * 
     * @param index
     * @return values of the predicate
     */
    public List<String> getPredicateValue(int index);

    /**
     * Return a valid device type label.
     * 
     * @param index
     *            Which valid device type you want (0...number of valid device types)
     * @return String Device type label
     */
    public String getValidDeviceTypeLabel(int index);

    /**
     * Return a valid device type value.
     * 
     * @param index
     *            Which valid device type you want (0...number of valid device types)
     * @return String Device type value
     */
    public String getValidDeviceTypeValue(int index);

    /**
     * Return a valid operator type label (types of comparison operations).
     * 
     * @param index
     *            Which valid operator type you want (0...number of valid operator types)
     * @return String Operator type label
     */
    public String getValidOperatorTypeLabel(int index);

    /**
     * Return a valid operator type value (types of comparison operations).
     * 
     * @param index
     *            Which valid operator type you want (0...number of valid operator types)
     * @return String Operator type value
     */
    public String getValidOperatorTypeValue(int index);

    /* ***************************************************************************** */
    // Predicate Details
    /* ***************************************************************************** */

    /**
     * Create an Iterator of predicate inputs with predicate type TEXT
     * 
     * @return Iterator<PredicateBean> Predicate inputs with predicate type text
     */
    public Iterator<PredicateBean> getTextPredicateIterator();

    /**
     * Create a list of predicate inputs with predicate type TEXT
     * 
     * @return List<PredicateBean> Predicate inputs with predicate type TEXT
     */
    public List<PredicateBean> getTextPredicates();

    /**
     * Create a list of predicate inputs with predicate type List
     * 
     * @return List<PredicateBean> Predicate inputs with predicate type List
     */
    public List<PredicateBean> getListPredicates();

    /**
     * Create an Iterator of predicate inputs with predicate type List
     * 
     * @return Iterator<PredicateBean> Predicate inputs with predicate type List
     */
    public Iterator<PredicateBean> getListPredicateIterator();

    /**
     * Check to see if the user associated with this subscription is the same user that is in
     * session
     * 
     * @return True if the session user is the same as the one associated with this
     *         subscription
     */
    public boolean isSelfSubscription();

    /**
     * Check to see if this subscription has all of its overrides suppressed
     * 
     * @return boolean True if all of the overrides are suppressed
     */
    public boolean allOverridesSuppressed();

    /**
     * Check to see if the group escalation is suppressed on all of the overrides
     * 
     * @return True if the group escalation on the overrides is suppressed
     */
    public boolean isGroupEscalationSuppressed();

    /**
     * Check to see if the subscription is set to ignore device delays and if this field is
     * disabled
     * 
     * @return True if this ignore delay checkbox should be disabled
     */
    public boolean isIgnoreDeviceDelaysSuppressed();

    /**
     * Check to see if the subscription is set to disregard notification delays and if this
     * notification delay is disabled
     * 
     * @return True if the notification delay is disabled
     */
    public boolean isNotificationDelaySuppressed();

    /**
     * Check to see if this subscription is set to override severities and if this severity field
     * is disabled
     * 
     * @return True if the override severity checkbox is disabled
     */
    public boolean isOverrideDeviceSeveritySuppressed();

    /**
     * Check to see if the subscription has an override for their default timeframe and if this timeframe override is disabled
     * 
     * @return True if the override timeframe checkbox is disabled
     */
    public boolean isOverrideTimeframeSuppressed();

    /**
     * Check to see if this subscription has an override for their timeframe and if their timeframe field is disabled
     * 
     * @return True if their timeframe is disabled
     */
    public boolean isTimeframeSuppressed();

    /******************************************************************************************
     * 
     * Device Type Override(s) are allowed
     * 
     * @return list of allowed device type overrides
     */
    public ArrayList<String> getDeviceTypeOverridesAllowed();

    /*****************************************************************************************
     * Get the incoming parameter that has the only allowed device type override
     * 
     * @return the only allowed device type override for the incoming subscription
     */
    public String getOnlyDeviceTypeOverridesAllowed();

    /*****************************************************************************************
     * Check to see if any device type override is allowed for this subscription
     * 
     * @return if there is at least one allowed device type override
     */
    public boolean deviceTypeOverridesAllowed();

    /*****************************************************************************************
     * Check to see if only one device type override is allowed for this subscription
     * 
     * @return if only one device type override is allowed
     */
    public boolean onlyOneDeviceTypeOverrideAllowed();

    /*****************************************************************************************
     * Check to see if "All" device type is allowed for this subscription
     * 
     * @return if the "All" device type is allowed
     */
    public boolean isAllDeviceFilterAllowed();

    /*****************************************************************************************
     * Check to see if "Email" device type is allowed for this subscription
     * 
     * @return if the "Email" device type is allowed
     */
    public boolean isEmailDeviceFilterAllowed();

    /*****************************************************************************************
     * Check to see if the blackberry enterprise server device type override is allowed
     * 
     * @return is BES allowed
     */
    public boolean isBESFilterAllowed();

    /*****************************************************************************************
     * Check to see if the Instant Message device type override is allowed
     * 
     * @return is IM allowed
     */
    public boolean isIMDeviceFilterAllowed();

    /*****************************************************************************************
     * Check to see if the Text device type override is allowed
     * 
     * @return is Text allowed
     */
    public boolean isTextDeviceFilterAllowed();

    /*****************************************************************************************
     * Check to see if the Voice device type override is allowed
     * 
     * @return is Voice allowed
     */
    public boolean isVoiceDeviceFilterAllowed();

    /*****************************************************************************************
     * Check to see if the Virtual device type override is allowed
     * 
     * @return is Virtual allowed
     */
    @Deprecated
    public boolean isVirtualDeviceFilterAllowed();

    /*********************************************************************************
     * Specify that the any value was selected for this predicate list
     * 
     * @return String Value used for the entire list
     */
    public String getAnyPredicateListValue();

    // *****************************************************************************************//
    // Subscription Scheduling Details
    // *****************************************************************************************//

    /**
     * @return duration hours
     */
    public String getDurationHours();

    /**
     * @return duration minutes
     */
    public String getDurationMinutes();

    /**
     * @return True if Friday is one of the available days of user
     */
    public boolean isOnFriday();

    /**
     * @return True if Monday is one of the available days of user
     */
    public boolean isOnMonday();

    /**
     * @return True if Saturday is one of the available days of user
     */
    public boolean isOnSaturday();

    /**
     * @return True if Sunday is one of the available days of user
     */
    public boolean isOnSunday();

    /**
     * @return True if Thursday is one of the available days of user
     */
    public boolean isOnThursday();

    /**
     * @return True if Tuesday is one of the available days of user
     */
    public boolean isOnTuesday();

    /**
     * @return True if Wednesday is one of the available days of user
     */
    public boolean isOnWednesday();

    /**
     * @return start time of the subscription schedule
     */
    public String getStartTime();

    /**
     * @return end time of the subscription schedule
     */
    public String getEndTime();

    /**
     * Add recipients to the subscription.
     * 
     * @param recipient
     */
    public void addRecipient(Collection<Recipient> recipient);

    // *****************************************************************************************//
    // Subscription Recipient Details
    // *****************************************************************************************//

    /**
     * Return the list of recipients who have the capability of being added to this
     * subscription.
     * 
     * @return ArrayList of available recipients
     */
    public ArrayList<String> getRecipients();

    /**
     * Return the recipients of this subscription
     * 
     * @return list of recipients
     */
    public Collection<Recipient> getRecipientList();

    /**
     * Remove recipients from the subscription.
     * 
     * @param recipients
     */
    public void removeRecipients(Collection<String> recipients);

    /**
     * Remove the passed in recipient from the subscription domain recipients list.
     * 
     * @param recipient
     */
    public void removeRecipient(Recipient recipient);

    /**
     * Return a list of recipients by recipient category type.
     * 
     * @param type
     *            The Category type of the recipient
     * 
     * @return List A list of Recipients filtered by their recipient category type
     */
    public Collection<Recipient> getRecipientsForCategory(RecipientCategory type);

    // ***************************************************************************************
    // Device Type Filter Options
    // ***************************************************************************************

    /**
     * Return the device filter data.
     * 
     * @return the device filter data
     */
    public DeviceFilterData getDeviceFilterData();

}
