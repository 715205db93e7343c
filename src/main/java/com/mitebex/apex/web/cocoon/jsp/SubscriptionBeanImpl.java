/*
 * Backs a subscription edit form: it loads a Subscription into form fields, reads them back from a
 * Cocoon request, and writes them onto a Subscription again. The full constructor takes
 * suppression flags and suppressed device types from the subscription domain, builds the allowed
 * override types, then calls readFromSubscription. Device filtering keeps a single state: the set
 * of filtered OrgDeviceName objects in the shared DeviceFilterData. Web names such as
 * "useDeviceFilterText" and DeviceType values are derived from that set on each call. Predicates
 * come from the superclass's bean list and name map, which populatePredicates fills and
 * getSubscriptionValues applies.
 */
package com.mitebex.apex.web.cocoon.jsp;

import com.mitebex.apex.model.CustomType;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.PredicateOperatorType;
import com.mitebex.apex.model.PredicateValue;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.model.SubscriptionRecipient;
import com.mitebex.apex.model.SubscriptionRecipientImpl;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.web.cocoon.actions.WebUIUtility;
import com.mitebex.apex.web.view.time.RecurringSubscriptionScheduleView;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.cocoon.environment.Request;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SubscriptionBeanImpl extends PredicateContainerBeanImpl implements SubscriptionBean {

	protected static final Log logger = LogFactory.getLog(SubscriptionBeanImpl.class);

	private String name;
	private String escalationOverride;

	/**
	 * Each instance has its own mutable copy of DeviceType.VIEWABLE_DEVICE_TYPES, so
	 * setHasVoiceLicense can drop VOICE for this bean without touching the shared array.
	 */
	private final List<DeviceType> VIEWABLE_DEVICE_TYPES = new ArrayList<DeviceType>(Arrays.asList(DeviceType.VIEWABLE_DEVICE_TYPES));
	/**
	 * Viewable types minus suppressed types. It stays null until setSuppressedDeviceTypes runs, so
	 * the allow checks and getWebDeviceTypeNames depend on the full constructor.
	 */
	private ArrayList<DeviceType> deviceTypeOverridesAllowed;
	private Set<DeviceType> suppressedDeviceTypes;
	private boolean overrideDeviceTimeframes;
	private boolean ignoreDeviceDelays;
	private boolean overrideDeviceSeverities;
	/**
	 * Stays null unless the full constructor supplied a view; every duration, weekday and
	 * start/end getter dereferences it.
	 */
	private RecurringSubscriptionScheduleView ruleView = null;
	private OrgTimeZone orgTimeZone;
	private String timeZoneId;

	private long notificationDelay;
	private boolean timeframeSuppressed;
	private boolean groupEscalationSuppressed;
	private boolean notificationDelaySuppressed;
	private boolean overrideTimeframeSuppressed;
	private boolean ignoreDeviceDelaysSuppressed;
	private boolean overrideDeviceSeveritySuppressed;
	private boolean isSelfSubscription;
	private String subscriptionType;

	private ArrayList<String> recipients;
	private ArrayList<String> validDeviceTypeValues;
	private ArrayList<String> validDeviceTypeLabels;
	private ArrayList<String> validOperatorTypeValues;
	private ArrayList<String> validOperatorTypeLabels;
	private Collection<Recipient> recipientList;
	private DeviceFilterData deviceFilterData;

	private boolean hasVoiceLicense = true;
	private Collection<OrgDeviceName> allDeviceNamesInOrg;

	public SubscriptionBeanImpl () {
	}

	/**
	 * Collapses device names to their distinct types; for example, two EMAIL devices and one IM
	 * device give {EMAIL, IM}.
	 */
	private Set<DeviceType> extractDeviceTypes (Collection<OrgDeviceName> deviceNames) {
		Set<DeviceType> deviceTypes = new HashSet<DeviceType>();
		for (OrgDeviceName deviceName : deviceNames) {
			deviceTypes.add(deviceName.getType());
		}
		return deviceTypes;
	}
	/**
	 * Scans allDeviceNamesInOrg, so it needs that collection to be set; otherwise an empty set is
	 * returned only when nothing matches.
	 */
	private Set<OrgDeviceName> extractDeviceNames (DeviceType deviceType) {
		Set<OrgDeviceName> deviceNames = new HashSet<OrgDeviceName>();
		for (OrgDeviceName deviceName : allDeviceNamesInOrg) {
			if (deviceName.getType() == deviceType) {
				deviceNames.add(deviceName);
			}
		}
		return deviceNames;
	}
	/**
	 * Order matters: the filter data must be set before suppression handling and
	 * readFromSubscription use getDeviceFilterData, and allDeviceNamesInOrg must be assigned
	 * before readFromSubscription resolves device types to names.
	 */
	public SubscriptionBeanImpl (Subscription subscription, RecurringSubscriptionScheduleView view, Collection<OrgDeviceName> allDeviceNamesInOrg, DeviceFilterData deviceFilterData) {
		this();
		this.ruleView = view;
		// The license flag is forced true here, so the voice branch in setSuppressedDeviceTypes
		// never fires during construction; only a later setHasVoiceLicense(false) removes VOICE.
		this.hasVoiceLicense = true;
		this.setDeviceFilterData(deviceFilterData);
		SubscriptionDomain domain = subscription.getSubscriptionDomain();
		setTimeframeSuppressed(domain.isTimeframeSuppressed());
		setGroupEscalationSuppressed(domain.isGroupEscalationSuppressed());
		setNotificationDelaySuppressed(domain.isNotificationDelaySuppressed());
		setOverrideTimeframeSuppressed(domain.isOverrideTimeframeSuppressed());
		setIgnoreDeviceDelaysSuppressed(domain.isIgnoreDeviceDelaysSuppressed());
		setOverrideDeviceSeveritySuppressed(domain.isOverrideDeviceSeveritySuppressed());
		setSuppressedDeviceTypes(extractDeviceTypes(domain.getSuppressedDeviceNames()));
		this.allDeviceNamesInOrg = allDeviceNamesInOrg;
		readFromSubscription(subscription);
	}

	private void readFromSubscription(Subscription subscription) {
		setName(subscription.getName());
		setOrgTimeZone(subscription.getTimeFrame().getTimeZone());
		// The id is kept in string form for the form field; getSubscriptionValues uses
		// orgTimeZone, not this id.
		setTimeZoneId(String.valueOf(subscription.getTimeFrame().getTimeZone().getId()));
		setEscalationOverride(subscription.getEscalationOverride());
		setOverrideDeviceTimeframes(subscription.isOverrideDeviceTimeframes());
		setIgnoreDeviceDelays(subscription.isIgnoreDeviceDelays());
		setOverrideDeviceSeverities(subscription.isOverrideDeviceSeverities());
		setNotificationDelay(subscription.getNotificationDelay());
		setRecipients(subscription);
		setRecipientList(subscription);
		Person[] managers = new Person[subscription.getManagers().size()];
		subscription.getManagers().toArray(managers);

		// With no stored overrides, every device in the organization is put in the filter.
		// Otherwise the devices of each overridden type are added to whatever the filter already
		// holds.
		Set<DeviceType> deviceTypeOverrides = extractDeviceTypes(subscription.getDeviceNameOverrides());
		if (deviceTypeOverrides.isEmpty()) {
			getDeviceFilterData().setFilteredDevices (new HashSet<OrgDeviceName>(allDeviceNamesInOrg));
		} else {
			setDeviceTypeOverrides(deviceTypeOverrides);
		}

		subscription.getManagers().toArray(managers);

		// Select all predicates for this subscription.
		// If a predicate value exists, make a PredicateBeanImpl out of it.
		// otherwise, just make a PredicateBeanImpl out of the Predicate.
		populatePredicates(subscription);
		// The label and value lists are rebuilt after the predicates so the form has the full
		// device and operator choices.
		setDeviceTypes();
		setOperatorTypes();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		// Return an empty string instead of null.
		if (this.name == null) {
			return "";
		}
		return name;
	}

	/**
	 * Returns the name XML-escaped for output into markup; getName returns it raw.
	 */
	public String getWebName () {
		// Return an empty string instead of null.
		if (this.name == null) {
			return "";
		}
		return StringEscapeUtils.escapeXml(name);
	}

	/**
	 * Derived, not stored: one "useDeviceFilter" + DeviceType.toString() entry for each distinct
	 * type among the filtered devices. The hasDeviceTypeOverride(String) checks match against
	 * these strings.
	 */
	public ArrayList<String> getDeviceTypeOverrides() {
		ArrayList<String> deviceTypeOverrides = new ArrayList<String>();
		for (DeviceType deviceType : extractDeviceTypes(getDeviceFilterData().getFilteredDevices())) {
			deviceTypeOverrides.add ("useDeviceFilter" + deviceType.toString());
		}
		return deviceTypeOverrides;
	}
	private ArrayList<DeviceType> getDeviceTypeOverridesEnum() {
		ArrayList<DeviceType> deviceTypeOverrides = new ArrayList<DeviceType>();
		for (DeviceType deviceType : extractDeviceTypes(getDeviceFilterData().getFilteredDevices())) {
			deviceTypeOverrides.add (deviceType);
		}
		return deviceTypeOverrides;
	}
	/**
	 * Expects a web filter name, which getDeviceTypeNames maps to types. For example,
	 * "useDeviceFilterText" adds every org device of type TEXT_PAGER or TEXT_PHONE. A name it does
	 * not recognize adds nothing, and existing filtered devices are kept.
	 */
	public void addDeviceTypeOverrides (String type) {
		Set<OrgDeviceName> deviceNames = getDeviceFilterData().getFilteredDevices();
		Collection<String> types = new ArrayList<String> ();
		types.add(type);
		Collection<DeviceType> typesEnum = getDeviceTypeNames(types);
		for (DeviceType dt : typesEnum) {
			for (OrgDeviceName orgDeviceName : extractDeviceNames(dt)) {
				deviceNames.add(orgDeviceName);
			}
		}
		getDeviceFilterData().setFilteredDevices(deviceNames);
	}

	/**
	 * Replaces the filter with the devices of the given type names, which are upper-cased before
	 * DeviceType.valueOf. An unknown name makes valueOf throw IllegalArgumentException. An empty
	 * list clears the filter, which readFromRequest relies on.
	 */
	public void setDeviceTypeOverrides(ArrayList<String> overrides) {
		Set<OrgDeviceName> types = new HashSet<OrgDeviceName>();
		for (String stringDeviceType : overrides) {
			DeviceType deviceType = DeviceType.valueOf(stringDeviceType.toUpperCase());
			types.addAll(extractDeviceNames(deviceType));
		}
		getDeviceFilterData().setFilteredDevices(types);
	}

	/**
	 * Unlike the String overload, this one adds to the current filter instead of replacing it.
	 */
	public void setDeviceTypeOverrides(Collection<DeviceType> overrides) {
		Set<OrgDeviceName> deviceNames = getDeviceFilterData().getFilteredDevices();
		for (DeviceType type : overrides) {
			deviceNames.addAll(extractDeviceNames(type));
		}
		getDeviceFilterData().setFilteredDevices(deviceNames);
	}

	public String getEscalationOverride() {
		// Return an empty string instead of null.
		if (this.escalationOverride == null) {
			return "";
		}
		return escalationOverride;
	}

	public void setEscalationOverride(String escalationOverride) {
		this.escalationOverride = escalationOverride;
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

	public boolean isOverrideDeviceTimeframes() {
		return overrideDeviceTimeframes;
	}

	public void setOverrideDeviceTimeframes(boolean overrideDeviceTimeframes) {
		this.overrideDeviceTimeframes = overrideDeviceTimeframes;
	}

	public String getDurationHours() {
		return ruleView.getInitialHourDuration().toString();
	}

	public String getDurationMinutes() {
		return ruleView.getInitialMinuteDuration().toString();
	}

	public boolean isOnFriday() {
		return ruleView.getRecurrenceRule().isOnFriday();
	}

	public boolean isOnMonday() {
		return ruleView.getRecurrenceRule().isOnMonday();
	}

	public boolean isOnSaturday() {
		return ruleView.getRecurrenceRule().isOnSaturday();
	}

	public boolean isOnSunday() {
		return ruleView.getRecurrenceRule().isOnSunday();
	}

	public boolean isOnThursday() {
		return ruleView.getRecurrenceRule().isOnThursday();
	}

	public boolean isOnTuesday() {
		return ruleView.getRecurrenceRule().isOnTuesday();
	}

	public boolean isOnWednesday() {
		return ruleView.getRecurrenceRule().isOnWednesday();
	}

	public String getStartTime() {
		return ruleView.getStartTime();
	}

	public String getEndTime() {
		return ruleView.getEndTime();
	}

	/**
	 * The four valid-type lists are created lazily, so callers never get null.
	 */
	public ArrayList<String> getValidDeviceTypeLabels(){
		if (validDeviceTypeLabels == null){
			validDeviceTypeLabels = new ArrayList<String>();
		}
		return validDeviceTypeLabels;
	}

	public ArrayList<String> getValidDeviceTypeValues(){
		if (validDeviceTypeValues == null){
			validDeviceTypeValues = new ArrayList<String>();
		}
		return validDeviceTypeValues;
	}

	public ArrayList<String> getValidOperatorTypeLabels(){
		if (validOperatorTypeLabels == null){
			validOperatorTypeLabels = new ArrayList<String>();
		}
		return validOperatorTypeLabels;
	}

	public ArrayList<String> getValidOperatorTypeValues(){
		if (validOperatorTypeValues == null){
			validOperatorTypeValues = new ArrayList<String>();
		}
		return validOperatorTypeValues;
	}

	/**
	 * Lists all DeviceType values, not only the viewable ones, with label and value at the same
	 * index so getValidDeviceTypeLabel(i) matches getValidDeviceTypeValue(i).
	 */
	private void setDeviceTypes() {
		getValidDeviceTypeLabels().clear();
		getValidDeviceTypeValues().clear();
		for (DeviceType type : DeviceType.values()) {
			addValidDeviceTypeLabel(type.getFormattedName());
			addValidDeviceTypeValue(type.getName());
		}
	}

	private void setOperatorTypes() {
		getValidOperatorTypeLabels().clear();
		getValidOperatorTypeValues().clear();
		for (PredicateOperatorType type : PredicateOperatorType.values()) {
			addValidOperatorTypeLabel(type.getFormattedName());
			addValidOperatorTypeValue(type.getName());
		}
	}

	public void addValidDeviceTypeLabel(String label) {
		getValidDeviceTypeLabels().add(label);
	}

	public void addValidDeviceTypeValue(String value) {
		getValidDeviceTypeValues().add(value);
	}

	public void addValidOperatorTypeLabel(String label) {
		getValidOperatorTypeLabels().add(label);
	}

	public void addValidOperatorTypeValue(String value) {
		getValidOperatorTypeValues().add(value);
	}

	public String getDeviceTypeOverride(int index) {
		return getDeviceTypeOverrides().get(index);
	}

	public String getValidDeviceTypeLabel(int index) {
		return getValidDeviceTypeLabels().get(index);
	}

	public String getValidDeviceTypeValue(int index) {
		return getValidDeviceTypeValues().get(index);
	}

	public String getValidOperatorTypeLabel(int index) {
		return getValidOperatorTypeLabels().get(index);
	}

	public String getValidOperatorTypeValue(int index) {
		return getValidOperatorTypeValues().get(index);
	}

	/**
	 * Rebuilds the bean from submitted parameters. Missing checkboxes parse as false, and a
	 * missing or unparsable notification delay becomes 0. Predicate and device-filter parameters
	 * are found by scanning every parameter name for its prefix.
	 */
	public void readFromRequest(Request request) {

		// clear old values.
		resetInputs();

		// Read new values from request
		String name = request.getParameter("name");
		String escalation = request.getParameter("escalate");
		String overrideTimeframes = request.getParameter("overrideTimeframes");
		String ignoreDeviceDelays = request.getParameter("ignoreDeviceDelays");
		String overrideSeverities = request.getParameter("overrideSeverities");
		String timeZoneId = request.getParameter("timezone");
		String notificationDelay = request.getParameter("notificationDelay");

		getDeviceFilterData().clear();
		setName(name);
		setEscalationOverride(escalation);
		setOverrideDeviceTimeframes(Boolean.parseBoolean(overrideTimeframes));
		setIgnoreDeviceDelays(Boolean.parseBoolean(ignoreDeviceDelays));
		setOverrideDeviceSeverities(Boolean.parseBoolean(overrideSeverities));
		if (!StringUtility.isEmptyString(notificationDelay)){
			try{

				setNotificationDelay(Long.parseLong(notificationDelay));
			} catch (Exception e) {
				setNotificationDelay(0);
			}
		}
		else{
			setNotificationDelay(0);
		}

		setTimeZoneId(timeZoneId);
		// An empty list leaves the filter as an empty set, so only the "useDeviceFilter..."
		// parameters present in this request add devices back.
		setDeviceTypeOverrides(new ArrayList<String>());
		Enumeration<String> nameEnum = request.getParameterNames();
		while (nameEnum.hasMoreElements()) {
			String paramName = nameEnum.nextElement();
			// The prefix is tested on the raw name, but the predicate name is cut from the
			// unescaped name using the prefix length. This only lines up when unescaping leaves
			// the prefix unchanged.
			String unescapedParamName = unescapeXml (paramName);
			if (paramName.startsWith("PREDICATE_VALUE_")) {
				String predicateName = unescapedParamName.substring("PREDICATE_VALUE_".length());
				PredicateBeanImpl predicate = getPredicate(predicateName);
				// Every value of a multi-valued parameter is kept, so a multi-select list arrives
				// as several selected values.
				predicate.setSelectedValues(new ArrayList<String>(Arrays.asList(request.getParameterValues(paramName))));
			}
			else if (paramName.startsWith("PREDICATE_OPERATOR_")) {
				String predicateName = unescapedParamName.substring("PREDICATE_OPERATOR_".length());
				PredicateBeanImpl predicate = getPredicate(predicateName);
				predicate.setSelectedOperatorType(request.getParameter(paramName));
			} else if (paramName.startsWith("useDeviceFilter")) {
				addDeviceTypeOverrides(paramName);
			}
		}
		setDeviceTypes();
		setOperatorTypes();
	}

	/**
	 * Works on type name strings rather than enums. "useDeviceFilterAll" takes precedence and
	 * ignores the others; "useDeviceFilterText" expands to all text device type names. The
	 * deviceNames argument is not read.
	 */
	public Collection<String> getDeviceFilterNames(Collection<String> deviceNames) {
		Collection<String> deviceTypeNames = new HashSet<String>();
		if (hasDeviceTypeOverride("useDeviceFilterAll")) {
			deviceTypeNames.addAll(DeviceType.getViewableDeviceTypeNames());
		} else {
			if (hasDeviceTypeOverride("useDeviceFilterEmail"))
				deviceTypeNames.add(DeviceType.EMAIL.getName());
			if (hasDeviceTypeOverride("useDeviceFilterIM"))
				deviceTypeNames.add(DeviceType.IM.getName());
			if (hasDeviceTypeOverride("useDeviceFilterText"))
				deviceTypeNames.addAll(DeviceType.getTextDeviceTypeNames());
			if (hasDeviceTypeOverride("useDeviceFilterVoice"))
				deviceTypeNames.add(DeviceType.VOICE.getName());
		}
		return deviceTypeNames;
	}

	/**
	 * Maps web filter names to types. "useDeviceFilterAll" yields this bean's viewable types,
	 * which exclude VOICE after the license is removed. "useDeviceFilterText" yields both
	 * TEXT_PAGER and TEXT_PHONE. Any other string is ignored.
	 */
	public Collection<DeviceType> getDeviceTypeNames (Collection<String> webDeviceNames) {
		Collection<DeviceType> deviceTypes = new HashSet<DeviceType>();
		if (webDeviceNames.contains("useDeviceFilterAll")) {
			deviceTypes.addAll(VIEWABLE_DEVICE_TYPES);
		} else {
			if (webDeviceNames.contains("useDeviceFilterEmail"))
				deviceTypes.add(DeviceType.EMAIL);
			if (webDeviceNames.contains("useDeviceFilterIM"))
				deviceTypes.add(DeviceType.IM);
			if (webDeviceNames.contains("useDeviceFilterText")) {
				deviceTypes.add(DeviceType.TEXT_PAGER);
				deviceTypes.add(DeviceType.TEXT_PHONE);
			}
			if (webDeviceNames.contains("useDeviceFilterVoice")) {
				deviceTypes.add(DeviceType.VOICE);
			}
		}
		return deviceTypes;
	}
	/**
	 * Reverse mapping for display. "useDeviceFilterAll" is reported when the types cover all
	 * viewable types or all allowed types, or when the filter data says every device is filtered.
	 * Only otherwise are per-type names listed. For example, with allowed types {EMAIL, IM} and
	 * types {EMAIL, IM}, the result is ["useDeviceFilterAll"].
	 */
	public ArrayList<String> getWebDeviceTypeNames (Collection<DeviceType> deviceTypes) {
		ArrayList<String> webDeviceTypeNames = new ArrayList<String>();
		if (deviceTypes.containsAll(VIEWABLE_DEVICE_TYPES)) {
			webDeviceTypeNames.add("useDeviceFilterAll");
		} else if (deviceTypes.containsAll(deviceTypeOverridesAllowed)) {
			webDeviceTypeNames.add("useDeviceFilterAll");
		} else if (deviceFilterData.isAllDevicesFiltered()) {
			webDeviceTypeNames.add("useDeviceFilterAll");
		} else {
			webDeviceTypeNames.addAll(getDeviceTypeNames_2(deviceTypes));
		}
		return webDeviceTypeNames;
	}
	/**
	 * Either text type alone is enough to produce "useDeviceFilterText". Entries are added in a
	 * fixed order, so index 0 is the first group present in that order.
	 */
	private ArrayList<String> getDeviceTypeNames_2(Collection<DeviceType> deviceTypes) {
		ArrayList<String> webDeviceTypeNames = new ArrayList<String>();
		if (deviceTypes.contains(DeviceType.EMAIL)) {
			webDeviceTypeNames.add("useDeviceFilterEmail");
		}
		if (deviceTypes.contains(DeviceType.IM)) {
			webDeviceTypeNames.add("useDeviceFilterIM");
		}
		if (deviceTypes.contains(DeviceType.TEXT_PAGER) || deviceTypes.contains(DeviceType.TEXT_PHONE)) {
			webDeviceTypeNames.add("useDeviceFilterText");
		}
		if (deviceTypes.contains(DeviceType.VOICE)) {
			webDeviceTypeNames.add("useDeviceFilterVoice");
		}
		if (deviceTypes.contains(DeviceType.BES)) {
			webDeviceTypeNames.add("useDeviceFilterBES");
		}
		return webDeviceTypeNames;
	}

	/**
	 * Writes the bean's values onto the given subscription and returns it. Recipients are rebuilt
	 * from recipientList, each one wrapped with the logged-in user. Device overrides become the
	 * filtered devices plus all org devices of the selected types.
	 */
	public Subscription getSubscriptionValues(Subscription subscription, Person loggedInUser) {

		subscription.setName(getName());
		subscription.setEscalationOverride(getEscalationOverride());
		subscription.setOverrideDeviceTimeframes(isOverrideDeviceTimeframes());
		subscription.setIgnoreDeviceDelays(isIgnoreDeviceDelays());
		subscription.setOverrideDeviceSeverities(isOverrideDeviceSeverities());
		subscription.setNotificationDelay(getNotificationDelay());
		// Uses orgTimeZone, which only readFromSubscription or setOrgTimeZone sets; the timeZoneId
		// read from a request is not applied here.
		subscription.getTimeFrame().changeTimeZone(getOrgTimeZone());
		// Purging first makes the recipient list a full replacement, not an addition.
		subscription.purgeAllSubscribers();

		for (Recipient recipient : getRecipientList()) {
			SubscriptionRecipient subsRecipient = new SubscriptionRecipientImpl(recipient, loggedInUser);
			subscription.addRecipient(subsRecipient);
		}

		subscription.purgeDeviceNameOverrides();
		subscription.setDeviceNameOverrides(getDeviceFilterData().getFilteredDevices());
		for (DeviceType type : getSelectedDeviceTypeNames ()) {
			subscription.getDeviceNameOverrides().addAll(extractDeviceNames(type));
		}

		// Each predicate bean resolves its definition through the name map that populatePredicates
		// filled.
		for (PredicateBeanImpl bean : getPredicates()) {
			applyPredicateBean (subscription, bean);
		}

		return subscription;
	}
	/**
	 * When only one web filter group is allowed, every viewable unsuppressed type is selected
	 * whatever was checked. For example, with allowed types {TEXT_PAGER, TEXT_PHONE}, the single
	 * group "useDeviceFilterText" triggers this branch. Otherwise, the checked types minus the
	 * suppressed ones are used.
	 */
	private Collection<DeviceType> getSelectedDeviceTypeNames() {
		if (onlyOneDeviceTypeOverrideAllowed()) {
			Collection<DeviceType> deviceTypes = new ArrayList<DeviceType>(VIEWABLE_DEVICE_TYPES);
			deviceTypes.removeAll(suppressedDeviceTypes);
			return deviceTypes;
		} else {
			Collection<DeviceType> deviceTypes = getDeviceTypeNames (getDeviceTypeOverrides());
			deviceTypes.removeAll (suppressedDeviceTypes);
			return deviceTypes;
		}
	}

	/**
	 * Unlike resetInputs, this also resets the superclass state and rebuilds the type and operator
	 * choice lists.
	 */
	public void resetAll(){
		super.resetAll();
		resetInputs();
		setDeviceTypes();
		setOperatorTypes();
	}

	/**
	 * Suppression flags, recipients, time zone and notification delay are not reset here;
	 * readFromRequest sets the delay and time zone itself.
	 */
	public void resetInputs() {
		super.resetInputs();
		this.name = null;
		this.escalationOverride = null;
		overrideDeviceSeverities = false;
		overrideDeviceTimeframes = false;
		ignoreDeviceDelays = false;
		deviceFilterData.clear();
	}

	public boolean hasAtLeastOnePredicateValue() {
		for (PredicateBeanImpl predicate : getPredicates()) {
			if (predicate.hasAtLeastOnePredicateValue()) {
				return true;
			}
		}
		return false;
	}

	public boolean hasSubscriptionDomainPredicates() {
		return !getPredicates().isEmpty();
	}

	/**
	 * Checks the predicate definitions in the name map, not the beans, so it reflects what
	 * populatePredicates stored.
	 */
	public boolean hasSubscriptionDomainTextPredicates() {
		for (Predicate predicate : getPredicateMap().values()) {
			if (predicate.getType() == CustomType.STRING) {
				return true;
			}
		}
		return false;
	}

	public boolean hasSubscriptionDomainListPredicates() {
		for (Predicate predicate : getPredicateMap().values()) {
			if (predicate.getType() == CustomType.LIST) {
				return true;
			}
		}
		return false;
	}

	public boolean hasSubscriptionDomainPredicates (CustomType type) {
		for (Predicate predicate : getPredicateMap().values()) {
			if (predicate.getType() == type) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each device-filter check recomputes the web names from the current filtered devices, so it
	 * reflects changes made since loading.
	 */
	public boolean hasAllDeviceFilter() {
		return getWebDeviceTypeNames(getDeviceTypeOverridesEnum()).contains("useDeviceFilterAll");
	}

	public boolean hasEmailDeviceFilter() {
		return getWebDeviceTypeNames(getDeviceTypeOverridesEnum()).contains("useDeviceFilterEmail");
	}

	public boolean hasIMDeviceFilter() {
		return getWebDeviceTypeNames(getDeviceTypeOverridesEnum()).contains("useDeviceFilterIM");
	}

	public boolean hasTextDeviceFilter() {
		return getWebDeviceTypeNames(getDeviceTypeOverridesEnum()).contains("useDeviceFilterText");
	}

	public boolean hasVoiceDeviceFilter() {
		return getWebDeviceTypeNames(getDeviceTypeOverridesEnum()).contains("useDeviceFilterVoice");
	}

	public boolean hasBESDeviceFilter() {
		return getWebDeviceTypeNames(getDeviceTypeOverridesEnum()).contains("useDeviceFilterBES");
	}

	@Deprecated
	public boolean hasVirtualDeviceFilter() {
		return false;
	}

	/**
	 * Counts allowed web groups, not types; TEXT_PAGER and TEXT_PHONE together count as one. For
	 * example, allowed {TEXT_PAGER, TEXT_PHONE} gives 1, so "All" is not offered.
	 */
	public boolean isAllDeviceFilterAllowed() {
		return getDeviceTypeOverridesAllowed().size() > 1;
	}

	public boolean isEmailDeviceFilterAllowed() {
		return deviceTypeOverridesAllowed.contains(DeviceType.EMAIL);
	}

	public boolean isIMDeviceFilterAllowed() {
		return deviceTypeOverridesAllowed.contains(DeviceType.IM);
	}

	/**
	 * Needs both text types allowed, while getDeviceTypeNames_2 reports the text group when either
	 * one is present.
	 */
	public boolean isTextDeviceFilterAllowed() {
		return deviceTypeOverridesAllowed.contains(DeviceType.TEXT_PAGER) && deviceTypeOverridesAllowed.contains(DeviceType.TEXT_PHONE);
	}

	public boolean isVoiceDeviceFilterAllowed() {
		return deviceTypeOverridesAllowed.contains(DeviceType.VOICE) && hasVoiceLicense;
	}

	public boolean isBESFilterAllowed() {
		return deviceTypeOverridesAllowed.contains(DeviceType.BES);
	}

	@Deprecated
	public boolean isVirtualDeviceFilterAllowed() {
		return false;
	}

	/**
	 * Goes from the filtered devices to web names and back to types. A type is found only if its
	 * web name is one that getDeviceTypeNames recognizes.
	 */
	public boolean hasDeviceTypeOverride(DeviceType deviceType) {
		return getDeviceTypeNames(getDeviceTypeOverrides()).contains(deviceType);
	}

	public boolean hasDeviceTypeOverride(String webDeviceType) {
		return getDeviceTypeOverrides().contains(webDeviceType);
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public OrgTimeZone getOrgTimeZone() {
		return orgTimeZone;
	}

	public void setOrgTimeZone(OrgTimeZone orgTimeZone) {
		this.orgTimeZone = orgTimeZone;
	}

	public boolean isSelfSubscription() {
		return isSelfSubscription;
	}

	public void setSelfSubscription (boolean isSelfSubscription) {
		this.isSelfSubscription = isSelfSubscription;
	}

	public long getNotificationDelay(){
		return notificationDelay;
	}

	public void setNotificationDelay(long notificationDelay){
		this.notificationDelay = notificationDelay;
	}

	/**
	 * True only when all five override flags are suppressed and device filtering has nothing to
	 * offer: either no device is filtered or no override type is allowed. timeframeSuppressed does
	 * not take part.
	 */
	public boolean allOverridesSuppressed(){
		return groupEscalationSuppressed
			&& ignoreDeviceDelaysSuppressed
			&& notificationDelaySuppressed
			&& overrideDeviceSeveritySuppressed
			&& overrideTimeframeSuppressed
			&& (getDeviceFilterData().getFilteredDevices().isEmpty() || !deviceTypeOverridesAllowed());
	}

	public boolean isGroupEscalationSuppressed(){
		return this.groupEscalationSuppressed;
	}

	public boolean isIgnoreDeviceDelaysSuppressed(){
		return this.ignoreDeviceDelaysSuppressed;
	}

	public boolean isNotificationDelaySuppressed(){
		return this.notificationDelaySuppressed;
	}

	public boolean isOverrideDeviceSeveritySuppressed(){
		return this.overrideDeviceSeveritySuppressed;
	}

	public boolean isOverrideTimeframeSuppressed(){
		return this.overrideTimeframeSuppressed;
	}

	public boolean isTimeframeSuppressed(){
		return this.timeframeSuppressed;
	}

	/**
	 * Returns web group names, not DeviceType values, so its size counts groups.
	 */
	public ArrayList<String> getDeviceTypeOverridesAllowed(){
		return getDeviceTypeNames_2(this.deviceTypeOverridesAllowed);
	}

	/**
	 * Returns null only when no type is allowed; otherwise it returns the first web name in the
	 * fixed order of getDeviceTypeNames_2.
	 */
	public String getOnlyDeviceTypeOverridesAllowed(){
		if (this.deviceTypeOverridesAllowed.isEmpty()){
			return null;
		}
		else {
			return this.getDeviceTypeOverridesAllowed().get(0);
		}
	}

	public boolean deviceTypeOverridesAllowed(){
		return !this.getDeviceTypeOverridesAllowed().isEmpty();
	}

	public boolean onlyOneDeviceTypeOverrideAllowed() {
		return getDeviceTypeOverridesAllowed().size() == 1;
	}

	public String getAnyPredicateListValue(){
		return "%";
	}

	public ArrayList<String> getRecipients(){
		return recipients;
	}

	public void initializeJacozoomIfNecessary() {
		WebUIUtility.initializeJacozoomIfNecessary();
	}

	/**
	 * A predicate with a stored value becomes a bean carrying that value; a predicate without one
	 * becomes a bean from the bare definition. Each predicate is also recorded by name, and a
	 * later predicate with the same name replaces the earlier map entry.
	 */
	private void populatePredicates(Subscription subscription) {
		for (Predicate predicate : subscription.getPredicates()) {
			PredicateValue value = subscription.getPredicateValue(predicate);
			if (value != null) {
				addPredicateBean(new PredicateBeanImpl(value));
			} else {
				addPredicateBean(predicate);
			}
			getPredicateMap().put(predicate.getName(), predicate);
		}
	}

	private void applyPredicateBean (Subscription subscription, PredicateBeanImpl bean) {
		bean.applyPredicateBean(subscription, this.getPredicateMap());
	}

   private void setTimeframeSuppressed(boolean timeframeSuppressed) {
	   this.timeframeSuppressed = timeframeSuppressed;
   }

   /**
    * Keeps the given set itself, not a copy, and may add VOICE to it. It then removes the
    * suppressed types from the allowed list.
    */
   private void setSuppressedDeviceTypes(Set<DeviceType> suppressedDeviceTypes) {
	   this.suppressedDeviceTypes = suppressedDeviceTypes;

	   // Without a voice license, voice devices are suppressed as well
	   if (!hasVoiceLicense && suppressedDeviceTypes != null) {
		   this.suppressedDeviceTypes.add(DeviceType.VOICE);
	   }
	   this.setDeviceTypeOverridesAllowed();
   }

   /**
    * The allowed list is built from the viewable types only on first use. Later calls only remove
    * types, so a type, once removed, is never allowed again for this bean.
    */
   private void setDeviceTypeOverridesAllowed() {
	   if (deviceTypeOverridesAllowed == null) {
		   deviceTypeOverridesAllowed = new ArrayList<DeviceType>(VIEWABLE_DEVICE_TYPES);
	   }
		deviceTypeOverridesAllowed.removeAll(this.suppressedDeviceTypes);
   }

   private void setGroupEscalationSuppressed(boolean groupEscalationSuppressed) {
	   this.groupEscalationSuppressed = groupEscalationSuppressed;
   }

   private void setIgnoreDeviceDelaysSuppressed(boolean ignoreDeviceDelaysSuppressed) {
	   this.ignoreDeviceDelaysSuppressed = ignoreDeviceDelaysSuppressed;
   }

   private void setNotificationDelaySuppressed(boolean notificationDelaySuppressed) {
	   this.notificationDelaySuppressed = notificationDelaySuppressed;
   }

   private void setOverrideDeviceSeveritySuppressed(boolean overrideDeviceSeveritySuppressed) {
	   this.overrideDeviceSeveritySuppressed = overrideDeviceSeveritySuppressed;
   }

   private void setOverrideTimeframeSuppressed(boolean overrideTimeframeSuppressed) {
	   this.overrideTimeframeSuppressed = overrideTimeframeSuppressed;
   }

   /**
    * Keeps the display names separately from recipientList; removeRecipients and addRecipient
    * change only recipientList, so the two can diverge.
    */
   private void setRecipients(Subscription subscription){
	   recipients = new ArrayList<String>();
	   for (SubscriptionRecipient recipient : subscription.getRecipients()) {
		   recipients.add(recipient.getRecipientName());
	   }
   }

   public void setRecipientList(Subscription subscription){
	   recipientList = new ArrayList<Recipient>();
	   for (SubscriptionRecipient recipient : subscription.getRecipients()){
		   recipientList.add(recipient.getRecipient());
	   }
   }

   @Override
   public Collection<Recipient> getRecipientList() {
	   // Create the list lazily
	   if (recipientList == null) {
		   recipientList = new ArrayList<Recipient>();
	   }
	   return recipientList;
   }

   @Override
   public void removeRecipients(Collection<String> recipientIds){
	   // Ids are compared as decimal strings: id 42 matches "42" but not "042".
	   for (Iterator<Recipient> iter = getRecipientList().iterator(); iter.hasNext();){
		   long id = iter.next().getId();
		   if (recipientIds.contains(Long.toString(id))) {
			   iter.remove();
		   }
	   }
   }

   @Override
   public void removeRecipient(Recipient recipient){
	   getRecipientList().remove(recipient);
   }

   @Override
   public Collection<Recipient> getRecipientsForCategory(RecipientCategory recipientCategory){
	   // A set is used, so a recipient listed twice appears once in the result.
	   Collection<Recipient> recipients = new HashSet<Recipient>();
	   for (Recipient recipient : getRecipientList()){
		   if (recipient.getCategory().equals(recipientCategory)){
			   recipients.add(recipient);
		   }
	   }
	   return recipients;
   }

   @Override
   public void addRecipient(Collection<Recipient> recipients) {
	   getRecipientList().addAll(recipients);
   }

   public String getSubscriptionType() {
	   return subscriptionType;
   }
   public void setSubscriptionType(String subscriptionType) {
	   this.subscriptionType = subscriptionType;
   }

   public DeviceFilterData getDeviceFilterData() {
	   // Checked only when assertions are enabled; the full constructor sets this field before
	   // anything reads it.
	   assert this.deviceFilterData != null;
	   return deviceFilterData;
   }

   public boolean isHasVoiceLicense() {
	   return hasVoiceLicense;
   }

   /**
    * Passing false suppresses VOICE, drops it from this bean's viewable types and recomputes the
    * allowed list, which hides the voice filter. Passing true only sets the flag; earlier removals
    * stay.
    */
   public void setHasVoiceLicense(boolean hasVoiceLicense) {
	   this.hasVoiceLicense = hasVoiceLicense;
	   if (!hasVoiceLicense) {
		   if (suppressedDeviceTypes != null) {
			   suppressedDeviceTypes.add (DeviceType.VOICE);
		   }
		   VIEWABLE_DEVICE_TYPES.remove(DeviceType.VOICE);
		   setDeviceTypeOverridesAllowed();
	   }
   }

   public void setDeviceFilterData(DeviceFilterData deviceFilterData) {
	   this.deviceFilterData = deviceFilterData;
   }
   /**
    * Returns the filtered devices of the shared DeviceFilterData, the same set the device-filter
    * methods read.
    */
   public Set<OrgDeviceName> getSuppressedDeviceNames() {
	   return deviceFilterData.getFilteredDevices();
   }
}
