/*
 * Declares the view contract for a messaging page. It provides string constants for a form name,
 * map keys and form field names or prefixes. It also declares abstract accessors for message,
 * subject and addendum text, text field maps, recipients, favourite people and groups, device
 * filter flags and data, event-domain predicates and a custom messaging panel. getCompanyId is
 * tagged ignore="true", while the other tagged accessors use ignore="false".
 */
package com.mitebex.apex.web.view.messaging;

import com.mitebex.apex.model.CustomType;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.messaging.CustomMessagingPanelImpl;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.web.cocoon.jsp.DeviceFilterData;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The interface has no default methods, so an implementing class must provide every method
 * declared here.
 */
public interface MessagingBean {
    public static final String MESSAGE_TEXT_ID = "messageText";
    /**
     * Fields of an interface are implicitly public static final, so each constant is a
     * compile-time string that implementing classes inherit by simple name.
     */
    public static final String HTTP_FORM_NAME = "QUICK_MESSAGE_FORM";
    public static final String MESSAGE_DATA_RECIPIENT_LIST_KEY = "messageRecipientList";
    public static final String MESSAGE_DATA_KEY = "messageData";
    public static final String MESSAGE_BODY_FIELD_PREFIX = "APPEND_MESSAGE_";
    /**
     * Unlike the other prefixes, this one ends without an underscore, so each name derived from it
     * reads as one word.
     */
    public static final String DEVICE_FILTER_FIELD_PREFIX = "useDeviceFilter";
    public static final String DEVICENAME_FILTER_FIELD_PREFIX = "devicename_";
    /**
     * Built by concatenation, so DEVICE_FILTER_FIELD_ALL is "useDeviceFilterAll". The five names
     * below follow the same pattern, ending in Email, Text, Voice, IM and BES.
     */
    public static final String DEVICE_FILTER_FIELD_ALL = DEVICE_FILTER_FIELD_PREFIX+"All";
    public static final String DEVICE_FILTER_FIELD_EMAIL = DEVICE_FILTER_FIELD_PREFIX+"Email";
    public static final String DEVICE_FILTER_FIELD_TEXT = DEVICE_FILTER_FIELD_PREFIX+"Text";
    public static final String DEVICE_FILTER_FIELD_VOICE = DEVICE_FILTER_FIELD_PREFIX+"Voice";
    public static final String DEVICE_FILTER_FIELD_IM = DEVICE_FILTER_FIELD_PREFIX+"IM";
    public static final String DEVICE_FILTER_FIELD_BES = DEVICE_FILTER_FIELD_PREFIX+"BES";
    public static final String RECIPIENT_FIELD_PREFIX = "RECIPIENT_";
    public static final String PREDICATE_FIELD_PREFIX = "PREDICATE_";
    public static final String SUBJECT_FIELD_PREFIX = "APPEND_SUBJECT_";
    public static final String DEVICEFILTER_DATA_KEY = "deviceFilterData";

    /**
     * Carries no attribute tag, unlike the accessors below, and returns a boolean.
     */
    public abstract boolean setSelectedEventDomain(String selectedEventDomain);
    /**
     * @web.attribute ignore="true" *
     */
    public abstract String getCompanyId();

    /**
     * @web.attribute ignore="false"
     */
    public abstract String getNoJavascriptErrorMessage();

    /**
     * @web.attribute ignore="false"
     */
    public abstract String getWarningMessage();

    /**
     * @web.attribute ignore="false"
     */
    public abstract boolean hasWarningMessage();

    /**
     * @web.attribute ignore="false"
     */
    public abstract Map<String, String[]> getTextFields();

    /**
     * @web.attribute ignore="false"
     */
    public abstract Map<String, String[]> getMessageBodyFields();

    /**
     * @web.attribute ignore="false"
     */
    public abstract Map<String, String[]> getSubjectFields();

    /**
     * @web.attribute ignore="false"
     */
    public abstract String getConcatenatedSubject();

    /**
     * @web.attribute ignore="false"
     */
    public abstract String getConcatenatedMessageBody();

    /**
     * @web.attribute ignore="false"
     */
    public abstract String[] getTextFieldValues(String name);

    /**
     * @web.attribute ignore="false"
     */
    public abstract void setTextFieldValue(String name, String value);

    /**
     * @web.attribute ignore="false"
     */
    public abstract String getTextFieldValue(String name);

    /**
     * @web.attribute ignore="false"
     */
    public abstract boolean hasRecipients();

    /**
     * @web.attribute ignore="false"
     */
    public abstract Collection<Recipient> getRecipients();

    /**
     * @web.attribute ignore="false"
     */
    public abstract Collection<Recipient> getRecipients(String name);

    /**
     * @web.attribute ignore="false"
     */
    public abstract Collection<Recipient> getPersons();

    /**
     * @web.attribute ignore="false"
     */
    public abstract Collection<Recipient> getGroups();

    /**
     * @web.attribute ignore="false"
     */
    public abstract Collection<String> getRecipientTargetNames();

    /**
     * @web.attribute ignore="false"
     */
    public abstract Collection<String> getDeviceFilterNames();

    /**
     * @web.attribute ignore="false"
     */
    public abstract Iterator<Recipient> getRecipientIterator();

    /**
     * @web.attribute ignore="false"
     */
    public abstract String getIncidentId();

    /**
     * @web.attribute ignore="false"
     */
    public abstract boolean isDeviceFilterAll();

    /**
     * @web.attribute ignore="false"
     */
    public abstract boolean isDeviceFilterEmail();

    /**
     * @web.attribute ignore="false"
     */
    public abstract boolean isDeviceFilterIM();

    /**
     * @web.attribute ignore="false"
     */
    public abstract boolean isDeviceFilterTextDevices();

    /**
     * @web.attribute ignore="false"
     */
    public abstract boolean isDeviceFilterVoiceDevices();

    /**
     * @web.attribute ignore="false"
     */
    public abstract boolean isDeviceFilterBES();

    /**
     * @web.attribute ignore="false"
     */
    public abstract String getPredicateIgnoreValue();

    /**
     * @web.attribute ignore="false"
     */
    public abstract Map<String, String> getSelectedPredicates();

    /**
     * @web.attribute ignore="false"
     */
    public abstract List<Person> getFavouritePersonList();

    /**
     * @web.attribute ignore="false"
     */
    public abstract Iterator<Person> getFavouritePersonsIterator();

    /**
     * @web.attribute ignore="false"
     */
    public abstract List<Group> getFavouriteGroupList();

    /**
     * @web.attribute ignore="false"
     */
    public abstract Iterator<Group> getFavouriteGroupsIterator();

    /**
     * @web.attribute ignore="false"
     */
    public abstract boolean hasEventDomainTextPredicates();

    /**
     * @web.attribute ignore="false"
     */
    public abstract boolean hasEventDomainListPredicates();

    /**
     * Takes a CustomType argument and carries no attribute tag, unlike the no-argument
     * hasEventDomainTextPredicates and hasEventDomainListPredicates declared before it.
     */
    public abstract boolean hasEventDomainPredicates( CustomType customType );

    /**
     * @web.attribute ignore="false"
     */
    public abstract String getMessageText();

    /**
     * @web.attribute ignore="false"
     */
    public abstract String getSubjectText();

    /**
     * @web.attribute ignore="false"
     */
    public abstract String getAddendumText();

    /**
     * @web.attribute ignore="false"
     */
    public abstract CustomMessagingPanelImpl getCustomMessagingPanel();

    /**
     * @web.attribute ignore="false"
     */
    public abstract boolean hasCustomMessagingPanel();

    /**
     * @web.attribute ignore="false"
     */
    public abstract String getSelectedEventDomainName();

    /**
     * @web.attribute ignore="false"
     */
    public abstract DeviceFilterData getDeviceFilterData();

}
