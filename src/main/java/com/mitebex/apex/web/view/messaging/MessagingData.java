/*
 * Holds the state of one messaging form: message and subject text fields, recipients, device-type
 * filter flags, the selected event domain with its predicate choices, favourites for display, and
 * the scheduling settings kept in a CronScheduleViewImpl. Data arrives in two ways. loadEvent
 * copies an existing Event into the bean, and injectFields maps submitted request parameters onto
 * it, optionally after purgeData. The getters then turn the stored state into outgoing values such
 * as the concatenated subject and body, device type names and recipient target names. Selecting a
 * domain, through setEventDomains, setSelectedEventDomain or setCustomMessagingPanel, resets the
 * inherited predicate state and fills it again. That is why setEventDomains, setCronSchedule or
 * initializeSchedulingData, and setDeviceFilterData must be called before the methods that use
 * them.
 */
package com.mitebex.apex.web.view.messaging;

import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.model.CustomType;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.GroupableRecipientImpl;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.messaging.CustomMessagingPanelImpl;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.scheduling.ScheduledMessage;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.time.GroupImpl;
import com.mitebex.apex.model.time.ScheduleFrequency;
import com.mitebex.apex.web.cocoon.jsp.DeviceFilterData;
import com.mitebex.apex.web.cocoon.jsp.PredicateBeanImpl;
import com.mitebex.apex.web.cocoon.jsp.PredicateContainerBeanImpl;
import com.mitebex.apex.web.view.cronschedule.CronScheduleViewImpl;
import com.mitebex.foundation.utility.StringUtility;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.log4j.Logger;

/**
 * ApEx custom class having all the required variables/values for the messaging type. For ex:- Broadcast, Notification
 * etc
 */
public class MessagingData extends PredicateContainerBeanImpl implements MessagingBean {
    /**
     * Initial capacity of the subject builder in getConcatenatedSubject. A StringBuilder grows
     * past its initial capacity, so this does not cap the subject length.
     */
    private static final int CONCATENATED_SUBJECT_MAX = 256;
    /**
     * Initial capacity of the body builder in getConcatenatedMessageBody. It is not a limit, since
     * the builder grows as text is appended.
     */
    private static final int CONCATENATED_MESSAGE_MAX = 512;
    /**
     * Prefix of the warning built by setDeletedRecipientsWarningMessage. The display names of the
     * deleted recipients are appended directly after the trailing colon and space.
     */
    private final String DELETED_RECIPIENTS_MESSAGE = "The message was not sent because it includes recipients "
            + "that have been deleted. Before resending the message, remove the following recipients: ";
    private String incidentId;
    private String companyId;
    /**
     * Submitted predicate values that equal this string, ignoring case, are skipped by
     * injectFields. The getter reports null as an empty string.
     */
    private String predicateIgnoreValue;
    /**
     * Maps a form field name to its submitted values. The key prefix decides the role:
     * APPEND_SUBJECT_ keys are subject parts, while messageText and APPEND_MESSAGE_ keys are body
     * parts. getTextFields creates the map lazily.
     */
    private Map<String, String[]> textFields;
    /**
     * Created lazily by getRecipients as a TreeSet, so recipients are ordered and deduplicated by
     * Recipient's natural ordering rather than by equals.
     */
    private Collection<Recipient> recipients;
    private List<EventDomain> eventDomains;
    /**
     * Compared by identity wherever it is changed. Reassigning the same instance does not reset
     * the predicate state, while a different instance does.
     */
    private EventDomain selectedEventDomain;
    /**
     * Maps a predicate name to one selected value. populatePredicates seeds it with every
     * predicate of the selected domain, and addSelectedPredicate only writes to names that are
     * already keys.
     */
    private Map<String, String> selectedPredicates;
    /**
     * The constructor sets this to true. purgeData and setDeviceFilters clear it, and
     * getDeviceFilterNames expands it to every viewable device type name.
     */
    private boolean deviceFilterAll;
    private boolean deviceFilterEmail;
    private boolean deviceFilterIM;
    private boolean deviceFilterTextDevices;
    private boolean deviceFilterVoiceDevices;
    private boolean deviceFilterBES;
    private boolean hasVoiceLicense;
    private boolean voiceDeviceExists;
    /**
     * Must be set before any of the favourite-person getters run, because they iterate it without
     * a null check.
     */
    private List<Recipient> favouritePersonList;
    /**
     * Must be set before getFavouriteGroupList, getFavouriteGroupsIterator or
     * getFavoriteRecipients, all of which iterate it directly.
     */
    private List<Recipient> favouriteGroupList;
    private String noJavascriptErrorMessage;
    private String warningMessage;
    private CustomMessagingPanelImpl customMessagingPanel;
    private boolean overrideDeviceRestrictions;
    private boolean bypassOutboundAuthentication;
    private boolean outboundOnly;
    /**
     * Null until initializeSchedulingData or setCronSchedule runs. injectFields,
     * loadScheduledMessage and setEventTemplateDetails all dereference it.
     */
    private CronScheduleViewImpl cronSchedule;
    /**
     * Set to true by loadScheduledMessage. injectFields uses it to decide whether weekly or
     * monthly values are reset before the request sets them again.
     */
    private boolean scheduledMessage = false;
    /**
     * Passed to the cron schedule when it builds default data or triggers, so it should be set
     * before initializeSchedulingData and loadScheduledMessage.
     */
    private TimeZone timezone;
    private String eventTemplateName;
    /**
     * Must be injected before loadEvent runs, or before a filteredDevices parameter reaches
     * injectFields, because both call into it directly.
     */
    private DeviceFilterData deviceFilterData;
    private static final Logger logger = Logger.getLogger(MessagingData.class);

    @Override
    public CustomMessagingPanelImpl getCustomMessagingPanel() {
        return customMessagingPanel;
    }

    public void setCustomMessagingPanel(CustomMessagingPanelImpl customMessagingPanel) {
        // The panel is replaced only when a different instance is passed. Passing the current
        // panel again is a no-op, which keeps the predicate choices already made.
        if (this.customMessagingPanel == null || this.customMessagingPanel != customMessagingPanel) {
            this.customMessagingPanel = customMessagingPanel;
            if (this.customMessagingPanel != null) {
                EventDomain domain = this.customMessagingPanel.getEventDomain();
                // The panel's domain is adopted only when it is a different instance from the
                // current selection. In that case the inherited predicate state is reset and
                // rebuilt from that domain. A null panel clears the panel field but leaves the
                // domain selected.
                if (this.selectedEventDomain == null || this.selectedEventDomain != domain) {
                    this.selectedEventDomain = domain;
                    if (this.selectedEventDomain != null) {
                        super.resetAll();
                        populatePredicates(this.selectedEventDomain);
                    }
                }
            }
        }
    }

    @Override
    public boolean hasCustomMessagingPanel() {
        return this.customMessagingPanel != null;
    }

    public List<EventDomain> getEventDomains() {
        return this.eventDomains;
    }

    public void setEventDomains(List<EventDomain> eventDomains) {
        // Copies the list into a new ArrayList, so later changes to the caller's list are not
        // seen. It then tries to select the domain named messaging, matched ignoring case. If no
        // domain has that name, the current selection is kept.
        this.eventDomains = new ArrayList<EventDomain>(eventDomains);
        setSelectedEventDomain("messaging");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#setSelectedEventDomain(java.lang.String)
     */
    public boolean setSelectedEventDomain(String domainName) {
        // getEventDomainByName iterates eventDomains, so setEventDomains must have been called
        // first.
        EventDomain domain = getEventDomainByName(domainName);
        // Nothing changes when the name matches no domain or matches the domain already selected.
        // For example, with messaging selected, a call with an unknown name still returns true,
        // because the result only reports whether any domain is selected.
        if (domain != null && (this.selectedEventDomain == null || this.selectedEventDomain != domain)) {
            this.selectedEventDomain = domain;
            if (this.selectedEventDomain != null) {
                super.resetAll();
                populatePredicates(this.selectedEventDomain);
            }
        }
        return this.selectedEventDomain != null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getSelectedEventDomainName()
     */
    public String getSelectedEventDomainName() {
        if (this.selectedEventDomain != null) {
            return this.selectedEventDomain.getName();
        }
        return null;
    }

    public List<Predicate> getAvailablePredicateList() {
        if (this.selectedEventDomain != null) {
            // Returns a new list on every call, in the domain's ranking order, so callers can
            // change it without affecting the domain. An empty list is returned when no domain is
            // selected.
            return new ArrayList<Predicate>(this.selectedEventDomain.getPredicatesOrderedByRanking());
        }
        return new ArrayList<Predicate>();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getCompanyId()
     */
    public String getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getWarningMessage()
     */
    public String getWarningMessage() {
        return this.warningMessage;
    }

    public void setWarningMessage(String warningMessage) {
        this.warningMessage = warningMessage;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#hasWarningMessage()
     */
    public boolean hasWarningMessage() {
        // A message made only of whitespace counts as absent. For example, a warning of three
        // spaces gives false.
        return this.warningMessage != null && !this.warningMessage.trim().equals("");
    }

    public void clearWarningMessage() {
        this.setWarningMessage(null);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getNoJavascriptErrorMessage()
     */
    public String getNoJavascriptErrorMessage() {
        return this.noJavascriptErrorMessage;
    }

    public void setNoJavascriptErrorMessage(String msg) {
        this.noJavascriptErrorMessage = msg;
    }

    /**
     * Defaults to sending to all device types, so a fresh bean filters nothing until purgeData,
     * setDeviceFilters or a device filter setter changes the flags.
     */
    public MessagingData() {
        //set the defaults that differ from the pure Java defaults
        this.setDeviceFilterAll(true);
    }

    /**
     * Starts a one-time schedule and fills its default data using the bean's timezone, so
     * setTimezone should come first.
     */
    public void initializeSchedulingData() {
        this.setCronSchedule(new CronScheduleViewImpl(ScheduleFrequency.ONETIME));
        this.getCronSchedule().createDefaultData(this.getTimezone());
    }

    /**
     * Copies an existing Event into the form. The incident id, the payload as messageText and a
     * non-empty subject come first, then the device filters, then the domain and its predicate
     * values, and finally the recipients. deviceFilterData must already be set, and the event must
     * supply a deviceNamefilter list, because it is copied into a HashSet.
     */
    public void loadEvent(Event event) {
        this.setIncidentId(event.getIncidentId());
        this.setTextFieldValue("messageText", event.getVariable("payload"));
        String subjectText = event.getVariable("subject");
        // An empty subject is not stored, so a subject already present under APPEND_SUBJECT_main
        // stays as it was.
        if (!StringUtility.isEmptyString(subjectText)) {
            this.setTextFieldValue("APPEND_SUBJECT_main", subjectText);
        }
        // Rebuilds every device flag from the event's devicefilter list. Flags set earlier are
        // overwritten, not merged.
        setDeviceFilters(event.getListVariable("devicefilter"));
        List<String> listVariable = event.getListVariable("deviceNamefilter");
        Set<String> deviceNames = new HashSet<String>(listVariable);
        deviceFilterData.setFilteredDevicesByName(deviceNames);

        // Must run before the variable loop. Selecting the domain seeds selectedPredicates with
        // its predicate names, and addSelectedPredicate ignores any name that is not already a
        // key.
        this.setSelectedEventDomain(event.getDomainName());
        Iterator<CommodityField> fieldIter = event.getVariables();
        while (fieldIter.hasNext()) {
            CommodityField field = fieldIter.next();
            // Variable names are lowercased before lookup. When the domain knows a predicate by
            // that name, the predicate's own spelling is used as the key.
            String name = field.getName().toLowerCase();
            List<String> valueList = event.getListVariable(name);
            Predicate predicate = event.getDomain().getPredicateByName(name);
            for (String value : valueList) {
                // Each value of a list variable is passed on separately. The map therefore ends
                // with the last value, while the predicate bean collects every value.
                if (predicate != null) {
                    this.addSelectedPredicate(predicate.getName(), value);
                }
                else {
                    this.addSelectedPredicate(name, value);
                }
                // equalsIgnoreCase is needed because the name has already been lowercased and
                // these literals are in camel case. When a variable has several values, the last
                // one decides the flag.
                if (name.equalsIgnoreCase("outboundOnly")) {
                    this.setOutboundOnly(Boolean.parseBoolean(value));
                }
                if (name.equalsIgnoreCase("bypassOutboundAuthentication")) {
                    this.setBypassOutboundAuthentication(Boolean.parseBoolean(value));
                }
                if (name.equalsIgnoreCase("overrideDeviceRestrictions")) {
                    this.setOverrideDeviceRestrictions(Boolean.parseBoolean(value));
                }
            }
        }
        // get all of the source notifications used to create the Event and add any recipients to the messaging data
        List<String> recipients = event.getListVariable("recipients");

        // Keeps only the source-notification recipients whose target name appears in the event's
        // recipients list, either as written or lowercased. For example, a list holding jsmith
        // matches a recipient whose target name is JSmith.
        Set<SourceNotification> notifications = event.getSourceNotifications();
        // The live collection is returned, so the add below writes straight into this bean's
        // recipients. The TreeSet drops any recipient that compares equal to one already present.
        Collection<Recipient> eventRecipients = this.getRecipients();
        for (SourceNotification notification : notifications) {
            Set<Recipient> notificationRecipients = notification.getRecipients();
            for (Recipient recipient : notificationRecipients) {
                if (recipients.contains(recipient.getTargetName())
                        || recipients.contains(recipient.getTargetName().toLowerCase())) {
                    eventRecipients.add(recipient);
                }
            }
        }
    }

    /**
     * Copies a stored schedule into the form and marks the bean as a scheduled message.
     * cronSchedule and timezone must already be set.
     */
    public void loadScheduledMessage(ScheduledMessage schdMsg) {

        this.getCronSchedule().setScheduleOccurrencesAsInteger(
            schdMsg.getEventTemplate().getScheduleOccurrences());
        // When the scheduled message has its own trigger, that trigger is adopted and the start
        // and end dates are taken from the schedule in the bean's timezone.
        if (schdMsg.getCronTrigger() != null) {
            this.getCronSchedule().setCronTrigger(schdMsg.getCronTrigger(), this.getTimezone(),
                schdMsg.getEventTemplate().getScheduleFrequency());
            this.getCronSchedule().setStartEndDateToCronSchedule(this.getTimezone());
        }
        else {
            // Without a trigger, a new one is built from the template's cron expression and
            // timezone. If the expression cannot be parsed, the error is logged and the method
            // goes on, still setting dates from the trigger and marking the bean as scheduled.
            this.getCronSchedule().createCronTrigger(this.getTimezone());
            try {
                this.getCronSchedule().getCronTrigger().setCronExpression(schdMsg.getEventTemplate().getCronExpression());
                this.getCronSchedule().getCronTrigger().setTimeZone(this.getTimezone());
                this.getCronSchedule().setCronTrigger(this.getCronSchedule().getCronTrigger(), this.getTimezone(),
                    schdMsg.getEventTemplate().getScheduleFrequency());
            }
            catch (ParseException e) {
                logger.error("Setting cron expression failed.");
            }
            this.getCronSchedule().setStartEndDateToTrigger();
        }
        this.setEventTemplateName(schdMsg.getEventTemplate().getName());
        this.setScheduledMessage(true);
    }

    /**
     * Maps a submitted parameter map onto the bean. With replaceExistingData set, purgeData runs
     * first, so checkbox flags missing from the request end up false. The schedule frequency is
     * applied before the parameter loop, so the frequency blocks inside the loop see the submitted
     * type.
     */
    public void injectFields(Map<String, String[]> paramValues, boolean replaceExistingData) {
        if (replaceExistingData) {
            this.purgeData();
        }
        String[] scheduleMessagingType = paramValues.get("ScheduledMessaging.scheduledMessagingType");
        // Only the first submitted value of the scheduled messaging type is used.
        if (scheduleMessagingType != null && scheduleMessagingType[0] != null) {
            // When the submitted frequency matches the current one on a scheduled message, the day
            // values (weekly or hourly) or the month values (monthly) are reset. The loop below
            // then sets them from this request.
            if (this.getCronSchedule().getFrequency().equals(scheduleMessagingType[0])) {
                if (this.isScheduledMessage()
                        && (this.getCronSchedule().getFrequency().equals(ScheduleFrequency.WEEKLY.toString()) || this
                            .getCronSchedule().getFrequency().equals(ScheduleFrequency.HOURLY.toString()))) {
                    this.getCronSchedule().resetWeeklyValues();
                }
                else if (this.isScheduledMessage()
                        && this.getCronSchedule().getFrequency().equals(ScheduleFrequency.MONTHLY.toString())) {
                    this.getCronSchedule().resetMonthlyValues();
                }
            }
            // Set before the loop so that isOneTime, isHourly, isWeekly, isMonthly and isYearly
            // reflect the submitted frequency.
            this.getCronSchedule().setFrequency(scheduleMessagingType[0]);
        }
        for (Map.Entry<String, String[]> entry : paramValues.entrySet()) {
            // Keys pass through unescapeXml before any prefix test, and every later match uses
            // that result.
            String nextParamName = unescapeXml(entry.getKey());
            String[] value = entry.getValue();
            // Parameters with a null or empty value array are skipped entirely.
            if (value != null && value.length != 0) {
                // A prefix match. Exactly one value is parsed with Boolean.parseBoolean, which
                // gives true only for true in any letter case. Two or more values force the flag
                // to false.
                if (nextParamName.startsWith("overrideDeviceRestrictions")) {
                    if (value.length == 1) {
                        this.overrideDeviceRestrictions = Boolean.parseBoolean(value[0]);
                    }
                    else {
                        this.overrideDeviceRestrictions = false;
                    }
                }

                if (nextParamName.startsWith("outboundOnly")) {
                    if (value.length == 1) {
                        this.outboundOnly = Boolean.parseBoolean(value[0]);
                    }
                    else {
                        this.outboundOnly = false;
                    }
                }

                if (nextParamName.startsWith("bypassOutboundAuthentication")) {
                    if (value.length == 1) {
                        this.bypassOutboundAuthentication = Boolean.parseBoolean(value[0]);
                    }
                    else {
                        this.bypassOutboundAuthentication = false;
                    }
                }

                // Subject and addendum values are XML-escaped on the way in and decoded again by
                // the concatenation getters. messageText values are stored as submitted.
                if (nextParamName.startsWith("APPEND_MESSAGE_") || nextParamName.startsWith("APPEND_SUBJECT_")) {
                    addTextField(nextParamName, htmlEncodeStrings(value));
                }
                else if (nextParamName.startsWith("messageText")) {
                    addTextField(nextParamName, value);
                }
                else if (nextParamName.startsWith("useDeviceFilter")) {
                    // The else-if chain sets at most one flag per parameter, checking the name
                    // before the values. For example, a parameter useDeviceFilter with values
                    // useDeviceFilterEmail and useDeviceFilterIM sets only the email flag. Flags
                    // are only ever set here; clearing them is left to purgeData.
                    List<String> valueList = Arrays.asList(value);
                    if (nextParamName.startsWith("useDeviceFilterAll") || valueList.contains("useDeviceFilterAll")) {
                        this.setDeviceFilterAll(true);
                    }
                    else if (nextParamName.startsWith("useDeviceFilterEmail")
                            || valueList.contains("useDeviceFilterEmail")) {
                        this.setDeviceFilterEmail(true);
                    }
                    else if (nextParamName.startsWith("useDeviceFilterIM") || valueList.contains("useDeviceFilterIM")) {
                        this.setDeviceFilterIM(true);
                    }
                    else if (nextParamName.startsWith("useDeviceFilterText")
                            || valueList.contains("useDeviceFilterText")) {
                        this.setDeviceFilterTextDevices(true);
                    }
                    else if (nextParamName.startsWith("useDeviceFilterVoice")
                            || valueList.contains("useDeviceFilterVoice")) {
                        this.setDeviceFilterVoiceDevices(true);
                    }
                    else if (nextParamName.startsWith("useDeviceFilterBES") || valueList.contains("useDeviceFilterBES")) {
                        this.setDeviceFilterBES(true);
                    }
                }
                else if (nextParamName.equals("filteredDevices")) {
                    // Duplicates are removed first. The ids reach deviceFilterData only when
                    // exactly one distinct value remains; for example, two copies of the same id
                    // count as one.
                    Set<String> valueList = new HashSet<String>(Arrays.asList(value));
                    if (valueList.size() == 1) {
                        Iterator<String> iter = valueList.iterator();
                        deviceFilterData.setFilteredDevicesByIds(iter.next());
                    }
                }
                else if (nextParamName.startsWith("PREDICATE_VALUE_")) {
                    // This branch must come before the PREDICATE_ branch, since that prefix also
                    // matches these names. For example, PREDICATE_VALUE_Region with East and West
                    // stores region mapped to East and gives the predicate bean both values.
                    String selectedPredicateValue = value[0];
                    if (!selectedPredicateValue.equalsIgnoreCase(this.getPredicateIgnoreValue())) {
                        String predicateName = nextParamName.substring("PREDICATE_VALUE_".length()).toLowerCase();
                        this.getSelectedPredicates().put(predicateName, selectedPredicateValue);
                        // The bean returned by the inherited getPredicate is dereferenced
                        // directly, so it must exist for every submitted predicate name.
                        PredicateBeanImpl predicate = this.getPredicate(predicateName);
                        predicate.setSelectedValues(new ArrayList<String>(Arrays.asList(value)));
                    }
                }
                else if (nextParamName.startsWith("predicate_delimiter_")) {
                    // The key keeps its full prefix and is lowercased. For example,
                    // predicate_delimiter_Region is stored as predicate_delimiter_region.
                    String selectedPredicateValue = value[0];
                    if (!selectedPredicateValue.equalsIgnoreCase(this.getPredicateIgnoreValue())) {
                        this.getSelectedPredicates().put(nextParamName.toLowerCase(), selectedPredicateValue);
                    }
                }
                else if (nextParamName.startsWith("PREDICATE_")) {
                    // Strips PREDICATE_ and lowercases the rest to form the key. The first value
                    // goes into selectedPredicates, and all values go onto the predicate bean.
                    String selectedPredicateValue = value[0];
                    if (!selectedPredicateValue.equalsIgnoreCase(this.getPredicateIgnoreValue())) {
                        String predicateName = nextParamName.substring("PREDICATE_".length()).toLowerCase();
                        this.getSelectedPredicates().put(predicateName, selectedPredicateValue);
                        PredicateBeanImpl predicate = this.getPredicate(predicateName);
                        predicate.setSelectedValues(new ArrayList<String>(Arrays.asList(value)));
                    }
                }
                /***********************************************************************************************************
                 * START Scheduling parameters *
                 **********************************************************************************************************/
                if (nextParamName.endsWith("ScheduledMessaging.name")) {
                    this.setEventTemplateName(value[0]);
                }
                // Each block acts only while the schedule has that frequency. Parameters meant for
                // other frequencies are ignored even when present.
                if (this.getCronSchedule().isOneTime()) {
                    if (nextParamName.endsWith("ScheduledMessaging.OT.startDate")) {
                        this.getCronSchedule().setStartDate(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.OT.startTime")) {
                        this.getCronSchedule().setStartTime(value[0]);
                    }
                }
                if (this.getCronSchedule().isHourly()) {
                    if (nextParamName.endsWith("ScheduledMessaging.Hourly.startDate")) {
                        this.getCronSchedule().setStartDate(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Hourly.endDate")) {
                        this.getCronSchedule().setEndDate(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Hourly.sunday")) {
                        this.getCronSchedule().setOnSunday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Hourly.monday")) {
                        this.getCronSchedule().setOnMonday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Hourly.tuesday")) {
                        this.getCronSchedule().setOnTuesday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Hourly.wednesday")) {
                        this.getCronSchedule().setOnWednesday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Hourly.thursday")) {
                        this.getCronSchedule().setOnThursday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Hourly.friday")) {
                        this.getCronSchedule().setOnFriday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Hourly.saturday")) {
                        this.getCronSchedule().setOnSaturday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Hourly.every")) {
                        this.getCronSchedule().setHourlyInterval(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Hourly.startTime")) {
                        this.getCronSchedule().setStartTime(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Hourly.endTime")) {
                        // The hourly end time is passed to setEndHours, not to an end-time setter.
                        this.getCronSchedule().setEndHours(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Hourly.scheduleOccurrences")) {
                        this.getCronSchedule().setScheduleOccurrences(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Hourly.recurrenceEndType")
                            && !StringUtility.isEmptyString(value[0])) {
                        // The empty check avoids a NumberFormatException from Integer.valueOf on
                        // an empty value. Non-numeric text would still throw.
                        this.getCronSchedule().setRecurrenceEndType(Integer.valueOf(value[0]));
                    }
                }
                if (this.getCronSchedule().isWeekly()) {
                    if (nextParamName.endsWith("ScheduledMessaging.Weekly.startDate")) {
                        this.getCronSchedule().setStartDate(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Weekly.endDate")) {
                        this.getCronSchedule().setEndDate(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Weekly.sunday")) {
                        this.getCronSchedule().setOnSunday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Weekly.monday")) {
                        this.getCronSchedule().setOnMonday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Weekly.tuesday")) {
                        this.getCronSchedule().setOnTuesday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Weekly.wednesday")) {
                        this.getCronSchedule().setOnWednesday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Weekly.thursday")) {
                        this.getCronSchedule().setOnThursday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Weekly.friday")) {
                        this.getCronSchedule().setOnFriday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Weekly.saturday")) {
                        this.getCronSchedule().setOnSaturday(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Weekly.startTime")) {
                        this.getCronSchedule().setStartTime(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Weekly.scheduleOccurrences")
                            && !StringUtility.isEmptyString(value[0])) {
                        this.getCronSchedule().setScheduleOccurrences(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Weekly.recurrenceEndType")
                            && !StringUtility.isEmptyString(value[0])) {
                        this.getCronSchedule().setRecurrenceEndType(Integer.valueOf(value[0]));
                    }
                }
                if (this.getCronSchedule().isMonthly()) {
                    if (nextParamName.endsWith("ScheduledMessaging.Monthly.startDate")) {
                        this.getCronSchedule().setStartDate(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.endDate")) {
                        this.getCronSchedule().setEndDate(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.january")) {
                        this.getCronSchedule().setOnJanuary(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.february")) {
                        this.getCronSchedule().setOnFebruary(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.march")) {
                        this.getCronSchedule().setOnMarch(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.april")) {
                        this.getCronSchedule().setOnApril(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.may")) {
                        this.getCronSchedule().setOnMay(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.june")) {
                        this.getCronSchedule().setOnJune(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.july")) {
                        this.getCronSchedule().setOnJuly(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.august")) {
                        this.getCronSchedule().setOnAugust(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.september")) {
                        this.getCronSchedule().setOnSeptember(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.october")) {
                        this.getCronSchedule().setOnOctober(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.november")) {
                        this.getCronSchedule().setOnNovember(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.december")) {
                        this.getCronSchedule().setOnDecember(Boolean.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.scheduleType")) {
                        // Has no empty check, so an empty or non-numeric schedule type throws
                        // NumberFormatException out of injectFields.
                        this.getCronSchedule().setMonthlyScheduleType(Integer.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.startDay")
                            && !StringUtility.isEmptyString(value[0])) {
                        // An empty day of month is skipped, so the schedule keeps its previous
                        // value.
                        this.getCronSchedule().setMonthlyDOM(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.interval")
                            && !StringUtility.isEmptyString(value[0])) {
                        this.getCronSchedule().setIntervalWOM(Integer.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.DOW")
                            && !StringUtility.isEmptyString(value[0])) {
                        this.getCronSchedule().setMonthlyDOW(Integer.valueOf(value[0]));
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.startTime")) {
                        this.getCronSchedule().setStartTime(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.startTimeDOW")) {
                        this.getCronSchedule().setStartTimeDOW(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.scheduleOccurrences")
                            && !StringUtility.isEmptyString(value[0])) {
                        this.getCronSchedule().setScheduleOccurrences(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Monthly.recurrenceEndType")
                            && !StringUtility.isEmptyString(value[0])) {
                        this.getCronSchedule().setRecurrenceEndType(Integer.valueOf(value[0]));
                    }
                }
                if (this.getCronSchedule().isYearly()) {
                    if (nextParamName.endsWith("ScheduledMessaging.Yearly.startDate")) {
                        // The yearly start date has its own setter, unlike the start dates of the
                        // other frequencies.
                        this.getCronSchedule().setYearlyStartDate(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Yearly.startTime")) {
                        this.getCronSchedule().setStartTime(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Yearly.startYear")) {
                        this.getCronSchedule().setStartYear(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Yearly.endYear")) {
                        this.getCronSchedule().setEndYear(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Yearly.scheduleOccurrences")
                            && !StringUtility.isEmptyString(value[0])) {
                        this.getCronSchedule().setScheduleOccurrences(value[0]);
                    }
                    else if (nextParamName.endsWith("ScheduledMessaging.Yearly.recurrenceEndType")
                            && !StringUtility.isEmptyString(value[0])) {
                        this.getCronSchedule().setRecurrenceEndType(Integer.valueOf(value[0]));
                    }
                }
                /***********************************************************************************************************
                 * END Scheduling parameters
                 **********************************************************************************************************/
            }
        }
    }

    /**
     * Clears the request-driven state before a full re-injection. Recipients, the selected domain,
     * the schedule and the favourites are left alone. All device flags become false, including the
     * all flag the constructor sets.
     */
    public void purgeData() {
        super.resetInputs();
        this.getTextFields().clear();
        this.setDeviceFilterAll(false);
        this.setDeviceFilterEmail(false);
        this.setDeviceFilterIM(false);
        this.setDeviceFilterTextDevices(false);
        this.setDeviceFilterVoiceDevices(false);
        this.setDeviceFilterBES(false);
        // The new empty map drops the domain predicate names that populatePredicates seeded. Until
        // a domain is selected again, addSelectedPredicate records nothing.
        this.setSelectedPredicates(new HashMap<String, String>());
        // Defaults for checkboxes are set to false when nothing is present in the request
        this.bypassOutboundAuthentication = false;
        this.outboundOnly = false;
        this.overrideDeviceRestrictions = false;
        this.clearWarningMessage();

    }

    /**
     * The map is created on first use, so callers never see null.
     */
    public Map<String, String[]> getTextFields() {
        if (this.textFields == null) {
            this.setTextFields(new HashMap<String, String[]>());
        }
        return this.textFields;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getMessageBodyFields()
     */
    public Map<String, String[]> getMessageBodyFields() {
        // Collects the messageText and APPEND_MESSAGE_ entries into a new map. The value arrays
        // are shared, not copied.
        Map<String, String[]> messageBodyFields = new HashMap<String, String[]>();
        for (Map.Entry<String, String[]> entry : getTextFields().entrySet()) {
            if (entry.getKey().startsWith("APPEND_MESSAGE_") || entry.getKey().startsWith("messageText")) {
                messageBodyFields.put(entry.getKey(), entry.getValue());
            }
        }
        return messageBodyFields;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getSubjectFields()
     */
    public Map<String, String[]> getSubjectFields() {
        Map<String, String[]> subjectFields = new HashMap<String, String[]>();
        for (Map.Entry<String, String[]> entry : getTextFields().entrySet()) {
            if (entry.getKey().startsWith("APPEND_SUBJECT_")) {
                subjectFields.put(entry.getKey(), entry.getValue());
            }
        }
        return subjectFields;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getConcatenatedSubject()
     */
    public String getConcatenatedSubject() {
        // Values within a field are joined with " - ", and separate fields are appended with no
        // separator, in HashMap order. For example, APPEND_SUBJECT_main holding A and B gives "A -
        // B". The result is XML-unescaped, which reverses the escaping done in injectFields.
        StringBuilder stringBuilder = new StringBuilder(CONCATENATED_SUBJECT_MAX);
        for (Map.Entry<String, String[]> entry : getSubjectFields().entrySet()) {
            String[] vals = entry.getValue();
            for (int i = 0; i < vals.length; i++) {
                stringBuilder.append(vals[i]);
                if (i != vals.length - 1) {
                    stringBuilder.append(" - ");
                }
            }
        }
        return htmlDecodeString(stringBuilder.toString());
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getConcatenatedMessageBody()
     */
    public String getConcatenatedMessageBody() {
        // When several messageText or APPEND_MESSAGE_ keys exist, the last one in HashMap order
        // wins. Message texts come before addenda, separated by newlines. For example, Hi and Note
        // give "Hi\nNote". No separator is added while the builder is still empty, so an empty
        // first text followed by x gives "x".
        StringBuilder stringBuilder = new StringBuilder(CONCATENATED_MESSAGE_MAX);
        String[] messageTexts = new String[0];
        String[] messageAddendums = new String[0];

        for (Map.Entry<String, String[]> entry : getMessageBodyFields().entrySet()) {
            if (entry.getKey().startsWith("messageText")) {
                messageTexts = entry.getValue();
            }
            if (entry.getKey().startsWith("APPEND_MESSAGE_")) {
                messageAddendums = entry.getValue();
            }
        }

        for (String messageText : messageTexts) {
            if (stringBuilder.length() != 0) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(messageText);
        }
        for (String messageAdd : messageAddendums) {
            if (stringBuilder.length() != 0) {
                stringBuilder.append("\n");
            }
            stringBuilder.append(messageAdd);
        }
        return htmlDecodeString(stringBuilder.toString());
    }

    public void setTextFields(Map<String, String[]> textFields) {
        this.textFields = textFields;
    }

    public void setTextFieldValues(String fieldName, String[] values) {
        Map<String, String[]> fields = getTextFields();
        fields.put(fieldName, values);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getTextFieldValues(java.lang.String)
     */
    public String[] getTextFieldValues(String fieldName) {
        return getTextFields().get(fieldName);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#setTextFieldValue(java.lang.String,
     * java.lang.String)
     */
    public void setTextFieldValue(String fieldName, String value) {
        // Wraps a single value in a one-element array, so single-value and multi-value fields
        // share the same map.
        String[] arr = new String[1];
        arr[0] = value;
        setTextFieldValues(fieldName, arr);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getTextFieldValue(java.lang.String)
     */
    public String getTextFieldValue(String fieldName) {
        String[] values = getTextFieldValues(fieldName);
        // A missing field gives an empty string. Otherwise only the first value is returned.
        return values == null ? "" : values[0];
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getMessageText()
     */
    public String getMessageText() {
        return getTextFieldValue("messageText");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getSubjectText()
     */
    public String getSubjectText() {
        return getTextFieldValue("APPEND_SUBJECT_main");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getAddendumText()
     */
    public String getAddendumText() {
        return getTextFieldValue("APPEND_MESSAGE_addendum");
    }

    /**
     * Replaces any values already stored under the name.
     */
    public void addTextField(String name, String[] values) {
        getTextFields().put(name, values);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#hasRecipients()
     */
    public boolean hasRecipients() {
        return !getRecipients().isEmpty();
    }

    public boolean hasDeletedRecipients() {
        for (Recipient recipient : getRecipients()) {
            if (recipient.getIsDeleted()) {
                return true;
            }
        }
        return false;
    }

    public void setDeletedRecipientsWarningMessage() {
        // Joins the display names of deleted recipients with commas. For example, deleted
        // recipients Ann and Bob give the prefix followed by "Ann, Bob". With no deleted
        // recipients, the current warning is left unchanged.
        String recipientNames = "";
        for (Recipient recipient : getRecipients()) {
            if (recipient.getIsDeleted()) {
                if (!recipientNames.equals("")) {
                    recipientNames += ", ";
                }
                recipientNames += recipient.getDisplayName();
            }
        }
        if (!recipientNames.equals("")) {
            this.setWarningMessage(DELETED_RECIPIENTS_MESSAGE + recipientNames);
        }
    }

    public void addRecipient(Recipient recipient) {
        // The contains check goes through the collection's own comparison, which for the default
        // TreeSet is Recipient's ordering.
        if (!this.getRecipients().contains(recipient)) {
            this.getRecipients().add(recipient);
        }
    }

    public void removeRecipient(Recipient recipient) {
        this.getRecipients().remove(recipient);
    }

    public void removeRecipient(long recipientId) {
        // Uses the iterator's remove, so every recipient with the id is dropped without a
        // ConcurrentModificationException.
        for (Iterator<Recipient> iter = this.getRecipients().iterator(); iter.hasNext();) {
            if (iter.next().getId() == recipientId) {
                iter.remove();
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getRecipients()
     */
    public Collection<Recipient> getRecipients() {
        if (this.recipients == null) {
            this.setRecipients(new TreeSet<Recipient>());
        }
        return this.recipients;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getRecipients(java.lang.String)
     */
    public Collection<Recipient> getRecipients(String recipientCategory) {
        // An empty category gives an empty set. Categories are compared ignoring case, and a new
        // set is returned, so changing it does not touch the bean's recipients.
        if (StringUtility.isEmptyString(recipientCategory)) {
            return new HashSet<Recipient>();
        }
        Collection<Recipient> recipients = new HashSet<Recipient>();
        for (Recipient recipient : this.getRecipients()) {
            if (recipient.getCategoryName().equalsIgnoreCase(recipientCategory)) {
                recipients.add(recipient);
            }
        }
        return recipients;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getPersons()
     */
    public Collection<Recipient> getPersons() {
        return this.getRecipients("PERSON");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getGroups()
     */
    public Collection<Recipient> getGroups() {
        return this.getRecipients("GROUP");
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getRecipientTargetNames()
     */
    public Collection<String> getRecipientTargetNames() {
        // Target names are collected into a set, so recipients that share a name appear once.
        Collection<String> targetNames = new HashSet<String>();
        for (Recipient recipient : getRecipients()) {
            targetNames.add(recipient.getNotificationTargetName());
        }
        return targetNames;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getDeviceFilterNames()
     */
    public Collection<String> getDeviceFilterNames() {
        // Builds the union of the names for each enabled flag. The all flag adds every viewable
        // type, and the text flag adds every text device type, so overlapping names appear once.
        Collection<String> deviceTypeNames = new HashSet<String>();
        if (this.isDeviceFilterAll()) {
            deviceTypeNames.addAll(DeviceType.getViewableDeviceTypeNames());
        }
        if (this.isDeviceFilterEmail()) {
            deviceTypeNames.add(DeviceType.EMAIL.getName());
        }
        if (this.isDeviceFilterIM()) {
            deviceTypeNames.add(DeviceType.IM.getName());
        }
        if (this.isDeviceFilterTextDevices()) {
            deviceTypeNames.addAll(DeviceType.getTextDeviceTypeNames());
        }
        if (this.isDeviceFilterVoiceDevices()) {
            deviceTypeNames.add(DeviceType.VOICE.getName());
        }
        if (this.isDeviceFilterBES()) {
            deviceTypeNames.add(DeviceType.BES.getName());
        }
        return deviceTypeNames;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getRecipientIterator()
     */
    public Iterator<Recipient> getRecipientIterator() {
        // Returns an iterator over lightweight copies that carry only the id, the category and the
        // XML-escaped target name. Removing through it does not affect the bean's recipients.
        Iterator iter = getRecipients().iterator();
        ArrayList<Recipient> recipients = new ArrayList<Recipient>();
        while (iter.hasNext()) {
            Recipient r = (Recipient) iter.next();
            Recipient hollowRecipient = new GroupableRecipientImpl();
            hollowRecipient.setId(r.getId());
            hollowRecipient.setCategory(r.getCategory());
            hollowRecipient.setTargetName(StringEscapeUtils.escapeXml(r.getTargetName()));
            recipients.add(hollowRecipient);
        }
        return recipients.iterator();
    }

    public void setRecipients(Collection<Recipient> recipients) {
        this.recipients = recipients;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getIncidentId()
     */
    public String getIncidentId() {
        return this.incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#isDeviceFilterAll()
     */
    public boolean isDeviceFilterAll() {
        return this.deviceFilterAll;
    }

    public void setDeviceFilterAll(boolean deviceFilterAll) {
        this.deviceFilterAll = deviceFilterAll;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#isDeviceFilterEmail()
     */
    public boolean isDeviceFilterEmail() {
        return this.deviceFilterEmail;
    }

    public void setDeviceFilterEmail(boolean deviceFilterEmail) {
        this.deviceFilterEmail = deviceFilterEmail;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#isDeviceFilterIM()
     */
    public boolean isDeviceFilterIM() {
        return this.deviceFilterIM;
    }

    public void setDeviceFilterIM(boolean deviceFilterIM) {
        this.deviceFilterIM = deviceFilterIM;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#isDeviceFilterTextDevices()
     */
    public boolean isDeviceFilterTextDevices() {
        return this.deviceFilterTextDevices;
    }

    /**
     * Same flag as isDeviceFilterTextDevices, under the shorter name.
     */
    public boolean isDeviceFilterText() {
        return this.deviceFilterTextDevices;
    }

    public void setDeviceFilterTextDevices(boolean deviceFilterTextDevices) {
        this.deviceFilterTextDevices = deviceFilterTextDevices;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#isDeviceFilterVoiceDevices()
     */
    public boolean isDeviceFilterVoiceDevices() {
        return this.deviceFilterVoiceDevices;
    }

    /**
     * Same flag as isDeviceFilterVoiceDevices, under the shorter name.
     */
    public boolean isDeviceFilterVoice() {
        return this.deviceFilterVoiceDevices;
    }

    public void setDeviceFilterVoiceDevices(boolean deviceFilterVoiceDevices) {
        this.deviceFilterVoiceDevices = deviceFilterVoiceDevices;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#isDeviceFilterBES()
     */
    public boolean isDeviceFilterBES() {
        return this.deviceFilterBES;
    }

    public void setDeviceFilterBES(boolean deviceFilterBES) {
        this.deviceFilterBES = deviceFilterBES;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getPredicateIgnoreValue()
     */
    public String getPredicateIgnoreValue() {
        return this.predicateIgnoreValue == null ? "" : this.predicateIgnoreValue;
    }

    public void setPredicateIgnoreValue(String listExclude) {
        this.predicateIgnoreValue = listExclude;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getSelectedPredicates()
     */
    public Map<String, String> getSelectedPredicates() {
        if (this.selectedPredicates == null) {
            this.selectedPredicates = new HashMap<String, String>();
        }
        return this.selectedPredicates;
    }

    public void setSelectedPredicates(Map<String, String> predicates) {
        this.selectedPredicates = predicates;
    }

    public void addSelectedPredicate(String name, String value) {
        // Acts only when the exact name is already a key, which populatePredicates ensures for the
        // selected domain's predicates. The value is stored under the lowercased name. The
        // predicate bean accumulates every value, while the map keeps only the latest one.
        Map<String, String> predicates = getSelectedPredicates();
        if (predicates.containsKey(name)) {
            predicates.put(name.toLowerCase(), value);
            PredicateBeanImpl bean = getPredicate(name);
            // When the inherited hasPredicate reports false, the bean is named before the value is
            // appended.
            if (!hasPredicate(name)) {
                bean.setPredicateName(name);
            }
            bean.getSelectedValues().add(value);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#getFavouritePersonList()
     */
    public List<Person> getFavouritePersonList() {
        // Returns new PersonImpl copies carrying the id and the XML-escaped last, first and target
        // names. Every element of the favourite person list must be a Person, or the cast fails.
        List<Person> fpl = new ArrayList<Person>();
        for (Iterator<Recipient> iter = favouritePersonList.iterator(); iter.hasNext();) {
            Person p = new PersonImpl();
            Person r = (Person) iter.next();
            p.setId(r.getId());
            p.setLastName(StringEscapeUtils.escapeXml(r.getLastName()));
            p.setFirstName(StringEscapeUtils.escapeXml(r.getFirstName()));
            p.setTargetName(StringEscapeUtils.escapeXml(r.getTargetName()));
            fpl.add(p);
        }
        return fpl;
    }

    public Iterator<Person> getFavouritePersonsIterator() {
        return getFavouritePersonList().iterator();
    }

    public void setFavouritePersonList(List<Recipient> favouritePersonList) {
        this.favouritePersonList = favouritePersonList;
    }

    public List<Group> getFavouriteGroupList() {
        List<Group> fgl = new ArrayList<Group>();

        // Builds new GroupImpl copies holding only the id and the XML-escaped target name.
        for (Iterator<Recipient> iter = favouriteGroupList.iterator(); iter.hasNext();) {
            Group cov = new GroupImpl();
            Recipient r = (Recipient) iter.next();

            cov.setId(r.getId());
            cov.setTargetName(StringEscapeUtils.escapeXml(r.getTargetName()));
            fgl.add(cov);
        }
        return fgl;
    }

    public Iterator<Group> getFavouriteGroupsIterator() {
        return getFavouriteGroupList().iterator();
    }

    public void setFavouriteGroupList(List<Recipient> favouriteGroupList) {
        this.favouriteGroupList = favouriteGroupList;
    }

    /**
     * Lists persons first, then groups, each wrapped in a view with a prefixed value and label.
     * The group list's elements must be Group instances for the cast to succeed.
     */
    public List<Recipient> getFavoriteRecipients() {
        List<Recipient> favorites = new ArrayList<Recipient>();
        for (Iterator<Recipient> personIterator = favouritePersonList.iterator(); personIterator.hasNext();) {
            favorites.add(new FavoritePersonView((Person) personIterator.next()));
        }
        for (Iterator<Recipient> groupIterator = favouriteGroupList.iterator(); groupIterator.hasNext();) {
            favorites.add(new FavoriteGroupView((Group) groupIterator.next()));
        }
        return favorites;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#hasEventDomainTextPredicates()
     */
    public boolean hasEventDomainTextPredicates() {
        // The predicate map is filled by populatePredicates, so the answer reflects the selected
        // domain.
        for (Predicate predicate : getPredicateMap().values()) {
            if (predicate.getType() == CustomType.STRING) {
                return true;
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#hasEventDomainListPredicates()
     */

    public boolean hasEventDomainListPredicates() {
        for (Predicate predicate : getPredicateMap().values()) {
            if (predicate.getType() == CustomType.LIST) {
                return true;
            }
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mitebex.apex.web.view.messaging.MessagingBean#hasEventDomainPredicates(com.mitebex.apex.model.
     * CustomType)
     */
    public boolean hasEventDomainPredicates(CustomType type) {
        // The general form of the two checks above, for any predicate type.
        for (Predicate predicate : getPredicateMap().values()) {
            if (predicate.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /*
     * Sets the flags for each device type on the MessagingData object based on which device type values passed in via an
     * Event.
     */
    private void setDeviceFilters(Collection<String> filters) {
        // Clears every flag, then sets one flag for each listed filter while removing it from the
        // viewable names. If every viewable name was listed, the flags collapse to the all flag
        // alone. If the filters list is empty, all flags stay false unless the viewable collection
        // is itself empty.
        Collection<String> deviceTypes = DeviceType.getViewableDeviceTypeNames();
        this.setDeviceFilterAll(false);
        this.setDeviceFilterEmail(false);
        this.setDeviceFilterIM(false);
        this.setDeviceFilterTextDevices(false);
        this.setDeviceFilterVoiceDevices(false);
        this.setDeviceFilterBES(false);

        for (String filter : filters) {
            deviceTypes.remove(filter);
            if (DeviceType.EMAIL.getName().equals(filter)) {
                this.setDeviceFilterEmail(true);
            }
            if (DeviceType.IM.getName().equals(filter)) {
                this.setDeviceFilterIM(true);
            }
            if (DeviceType.getTextDeviceTypeNames().contains(filter)) {
                this.setDeviceFilterTextDevices(true);
            }
            if (DeviceType.VOICE.getName().equals(filter)) {
                this.setDeviceFilterVoiceDevices(true);
            }
            if (DeviceType.BES.getName().equals(filter)) {
                this.setDeviceFilterBES(true);
            }
        }
        // For example, when the event lists every viewable device type, the individual flags are
        // cleared and only the all flag stays set.
        if (deviceTypes.isEmpty()) {
            this.setDeviceFilterAll(true);
            this.setDeviceFilterEmail(false);
            this.setDeviceFilterIM(false);
            this.setDeviceFilterTextDevices(false);
            this.setDeviceFilterVoiceDevices(false);
            this.setDeviceFilterBES(false);
        }
    }

    private String htmlEncodeString(String value) {
        // XML-escapes one value. injectFields uses it for subject and addendum text.
        return StringEscapeUtils.escapeXml(value);
    }

    private String[] htmlEncodeStrings(String[] values) {
        // Escapes each element into a new array of the same length, so the submitted array stays
        // unchanged.
        String[] encodedValues = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            encodedValues[i] = htmlEncodeString(values[i]);
        }
        return encodedValues;
    }

    private String htmlDecodeString(String value) {
        // Reverses the escaping when the subject and body are assembled.
        return StringEscapeUtils.unescapeXml(value);
    }

    private void populatePredicates(EventDomain domain) {
        // Walks the predicates in ranking order. Each name gets an empty selection only when it
        // has none yet, so earlier choices survive. Each predicate also gets a bean and an entry
        // in the predicate map.
        for (Predicate predicate : domain.getPredicatesOrderedByRanking()) {
            if (this.getSelectedPredicates().get(predicate.getName()) == null) {
                this.getSelectedPredicates().put(predicate.getName(), "");
            }
            this.addPredicateBean(predicate);
            this.getPredicateMap().put(predicate.getName(), predicate);
        }
    }

    private EventDomain getEventDomainByName(String name) {
        // Returns the first domain whose name matches ignoring case, or null. eventDomains must
        // have been set.
        for (EventDomain domain : getEventDomains()) {
            if (domain.getName().equalsIgnoreCase(name)) {
                return domain;
            }
        }
        return null;
    }

    public List<Object> registerMyEquates() {
        // Returns a one-element list holding the live text field map, which is created first if
        // absent.
        List<Object> equates = new ArrayList<Object>();
        equates.add(this.getTextFields());
        return equates;
    }

    public boolean isOverrideDeviceRestrictions() {
        return overrideDeviceRestrictions;
    }

    public void setOverrideDeviceRestrictions(boolean overrideDeviceRestrictions) {
        this.overrideDeviceRestrictions = overrideDeviceRestrictions;
    }

    public boolean isOutboundOnly() {
        return outboundOnly;
    }

    public void setOutboundOnly(boolean outboundOnly) {
        this.outboundOnly = outboundOnly;
    }

    /*
     * A person view that adds a label and value, both prefixed to mark it as a person.
     */
    public static class FavoritePersonView extends PersonImpl implements Person {

        private final String value;
        private final String label;

        public FavoritePersonView(Person person) {
            // The value is P followed by the id; for example, id 42 gives P42. The label is (P)
            // followed by the display name. The names set below are XML-escaped, but the label is
            // not.
            this.value = "P" + Long.toString(person.getId());
            this.label = "(P)" + person.getDisplayName();

            this.setId(person.getId());
            this.setLastName(StringEscapeUtils.escapeXml(person.getLastName()));
            this.setFirstName(StringEscapeUtils.escapeXml(person.getFirstName()));
            this.setTargetName(StringEscapeUtils.escapeXml(person.getTargetName()));
            this.setCategory(person.getCategory());
        }

        public String getLabel() {
            return this.label;
        }

        public String getValue() {
            return this.value;
        }
    }

    /*
     * A group view that adds a label and value, both prefixed to mark it as a group.
     */
    public static class FavoriteGroupView extends GroupImpl implements Group {

        private final String value;
        private final String label;

        public FavoriteGroupView(Group group) {
            // The value is G followed by the id; for example, id 7 gives G7. The label is (G)
            // followed by the display name.
            this.value = "G" + Long.toString(group.getId());
            this.label = "(G)" + group.getDisplayName();

            this.setId(group.getId());
            this.setTargetName(StringEscapeUtils.escapeXml(group.getTargetName()));
            this.setCategory(group.getCategory());
        }

        public String getLabel() {
            return this.label;
        }

        public String getValue() {
            return this.value;
        }
    }

    public CronScheduleViewImpl getCronSchedule() {
        return cronSchedule;
    }

    public void setCronSchedule(CronScheduleViewImpl cronSchedule) {
        this.cronSchedule = cronSchedule;
    }

    public boolean isScheduledMessage() {
        return scheduledMessage;
    }

    public void setScheduledMessage(boolean scheduledMessage) {
        this.scheduledMessage = scheduledMessage;
    }

    public TimeZone getTimezone() {
        return timezone;
    }

    public void setTimezone(TimeZone timezone) {
        this.timezone = timezone;
    }

    public String getEventTemplateName() {
        // Default the template name to the incident id when none is set.
        if(StringUtility.isEmptyString(eventTemplateName)){
            // An empty template name falls back to the incident id and is stored. Later calls keep
            // that name even if the incident id changes.
            this.setEventTemplateName(getIncidentId());
        }
        return eventTemplateName;
    }

    public void setEventTemplateName(String eventTemplateName) {
        this.eventTemplateName = eventTemplateName;
    }

    public void setEventTemplateDetails(ScheduledMessage scheduleMessage) {
        // Copies the name, occurrence count, frequency and selected domain into the message's
        // template. cronSchedule must be set.
        scheduleMessage.getEventTemplate().setName(this.getEventTemplateName());
        scheduleMessage.getEventTemplate().setScheduleOccurrences(this.getCronSchedule().getScheduleOccurrencesAsInteger());
        scheduleMessage.getEventTemplate().setScheduleFrequency(this.getCronSchedule().getScheduleFrequency());
        scheduleMessage.getEventTemplate().setDomain(this.selectedEventDomain);
    }

    public boolean hasVoiceLicense() {
        return hasVoiceLicense;
    }

    public void setHasVoiceLicense(boolean hasVoiceLicense) {
        this.hasVoiceLicense = hasVoiceLicense;
    }

    public boolean isBypassOutboundAuthentication() {
        return bypassOutboundAuthentication;
    }

    public void setBypassOutboundAuthentication(boolean bypassOutboundAuthentication) {
        this.bypassOutboundAuthentication = bypassOutboundAuthentication;
    }

    public boolean isVoiceDeviceExists() {
        return voiceDeviceExists;
    }

    public void setVoiceDeviceExists(boolean voiceDeviceExists) {
        this.voiceDeviceExists = voiceDeviceExists;
    }

    @Override
    public String toString() {
        // Builds the text by reflection over every field, including the lists and maps, so the
        // output grows with the collections it holds.
        return ToStringBuilder.reflectionToString(this);
    }

    public DeviceFilterData getDeviceFilterData() {
        return deviceFilterData;
    }

    public void setDeviceFilterData(DeviceFilterData deviceFilterData) {
        this.deviceFilterData = deviceFilterData;
    }
}
