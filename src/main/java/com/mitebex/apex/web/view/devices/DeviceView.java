/*
 * Holds the fields shared by every device view and copies them between a Device model and the view
 * in both directions. Subclasses load their own fields and then call populateView; on save they
 * write their own fields and then call populateDevice. Setters for fields that identify how a
 * device is reached call resetValidationStatus, which clears the validation code and marks the
 * device untested. The two lock flags stop populateDevice from overwriting the model's emergency
 * flag and status.
 */
package com.mitebex.apex.web.view.devices;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.model.DeviceTestStatus;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.NotificationPriority;

/**
 * The base class for all the device web view objects.
 */
public abstract class DeviceView {
	
	/**
	 * Sentinel country value: TextPhoneDeviceView.setCountry stores null for it, and
	 * VoiceDeviceView.getPhoneNumber leaves the country code unset for it.
	 */
	public static final String EMPTY_COUNTRY_CODE = "EMPTY_COUNTRY_CODE";
	
	private OrgDeviceName deviceName;
	private String description;
	private OrgUserServiceProvider provider;
	private DeviceType type;
	private boolean emergencyDevice;
	private Person owner;
	private NotificationPriority priorityThreshhold;
	private Organization org;
	private DeviceStatus deviceStatus;
	private Integer delay;
	private Integer validationCode;
	private DeviceTestStatus testStatus;
	
	/**
	 * When true, populateDevice leaves the model's emergency flag as it was. Both locks start
	 * false and are never loaded from the model, so only a caller can set them.
	 */
	private boolean lockEmergencyDevice = false;
	/**
	 * Same rule for the device status: when true, populateDevice does not write deviceStatus to
	 * the model.
	 */
	private boolean lockDeviceStatus = false;
	
	
	/**
	 * Populate this view object from the device model.  Children of this class should call
	 * this method and then map their device specific members.
	 * @param device
	 */
	protected void populateView(Device device) {
		// Fields are assigned directly rather than through the setters, so loading a device never
		// triggers a validation reset.
		deviceName = device.getDeviceName();
		description = device.getDescription();
		provider = device.getProvider();
		type = device.getType();
		emergencyDevice = device.isEmergencyDevice();
		owner = device.getOwner();
		priorityThreshhold = device.getPriorityThreshhold();
		org = device.getOrganization();
		deviceStatus = device.getStatus();
		delay = device.getDelay();
		validationCode = device.getValidationCode();
		testStatus = device.getTestStatus();
	}
	
	/**
	 * Set data in the device based on the data in this view.  Children should call this
	 * method and then map children's device members
	 * @param device
	 */
	public void populateDevice(Device device) {
		device.setDeviceName(deviceName);
		device.setDescription(description);
		device.setProvider(provider);
		device.setType(type);
		// A locked value is skipped entirely, so an edit made to it in the view does not reach the
		// model.
		if(!isLockEmergencyDevice()) device.setEmergencyDevice(emergencyDevice);
		device.setOwner(owner);
		device.setPriorityThreshhold(priorityThreshhold);
		device.setOrganization(org);
		if(!isLockDeviceStatus()) device.setStatus(deviceStatus);
		device.setDelay(delay);
		device.setValidationCode(validationCode);
		device.setTestStatus(testStatus);
	}
	
	
	/**
	 * Change the validationCode to null and set the testStatus back to untested
	 */
	protected void resetValidationStatus() {
		setValidationCode(null);
		testStatus = DeviceTestStatus.UNTESTED;
	}
	
	/**
	 * Compare the oldValue and the newValue.  If the values are not equal,
	 * then reset the validation status.  This does not occur if one or both
	 * of them are null.
	 * @param oldValue
	 * @param newValue
	 */
	protected void resetValidationStatus(Object oldValue, Object newValue) {
		// A reset happens only when both values are non-null and unequal by equals. Changing
		// provider A to B resets; null to A, A to null, or A to an equal A does not. The reference
		// check short-cuts the identical case.
		if (oldValue != newValue && oldValue != null && newValue != null &&
				!oldValue.equals(newValue)) {
			resetValidationStatus();
		}
	}
	
	
	public void setDeviceName(OrgDeviceName deviceName) {
		this.deviceName = deviceName;
	}
	
	
	public OrgDeviceName getDeviceName() {
		return deviceName;
	}
	
	
	public boolean isEmergencyDevice() {
		return emergencyDevice;
	}
	
	
	public void setEmergencyDevice(boolean emergencyDevice) {
		this.emergencyDevice= emergencyDevice;
	}
	
	
	public Person getOwner() {
		return owner;
	}
	
	
	public void setOwner(Person owner) {
		this.owner = owner;
	}
	
	
	public OrgUserServiceProvider getProvider() {
		return provider;
	}
	
	
	public void setProvider(OrgUserServiceProvider provider) {
		// The old value must be compared before it is overwritten. Changing the provider clears
		// the validation code and marks the device untested.
		resetValidationStatus(this.provider, provider);
		this.provider = provider;
	}
	
	
	public DeviceType getType() {
		return type;
	}
	
	
	public void setType(DeviceType type) {
		this.type = type;
	}
	
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public Organization getOrganization() {
		return org;
	}
	
	public void setOrganization(Organization org) {
		this.org = org;
	}
	
	public DeviceStatus getStatus() {
		return deviceStatus;
	}
	
	public boolean isActiveStatus() {
		// Dereferences the status, so this throws NullPointerException when no status has been set
		// or loaded.
		return getStatus().isActive();
	}
	
	public void setStatus(DeviceStatus deviceStatus) {
		this.deviceStatus = deviceStatus;
	}
	
	public void setStatus(String statusString) {
		// Converts the string through DeviceStatus.convertToEnumType and stores the result through
		// the typed setter.
		setStatus(DeviceStatus.convertToEnumType(statusString));
	}
	
	public void setValidationCode(Integer validationCode) {
		this.validationCode = validationCode;
	}
	
	public Integer getValidationCode() {
		return validationCode;
	}
	
	public DeviceTestStatus getTestStatus() {
		return testStatus;
	}
	
	public void setTestStatus(DeviceTestStatus testStatus) {
		this.testStatus = testStatus;
	}
	
	public Integer getDelay() {
		return delay;
	}
	
	public void setDelay(Integer delay){
		this.delay = delay;
	}
	
	public NotificationPriority getPriorityThreshhold() {
		return priorityThreshhold;
	}
	
	public void setPriorityThreshhold(NotificationPriority priorityThreshhold) {
		this.priorityThreshhold = priorityThreshhold;
	}
	
	
	public void setPriorityThreshholdByName(String threshholdName) {
		NotificationPriority newPriorityThreshhold = NotificationPriority.valueOf(threshholdName); 
		setPriorityThreshhold(newPriorityThreshhold);
	}
	
	
	public boolean isLockEmergencyDevice() {
		return lockEmergencyDevice;
	}
	
	public void setLockEmergencyDevice(boolean lockEmergencyDevice) {
		this.lockEmergencyDevice = lockEmergencyDevice;
	}
	
	
	public boolean isLockDeviceStatus() {
		return lockDeviceStatus;
	}
	
	public void setLockDeviceStatus(boolean lockDeviceStatus) {
		this.lockDeviceStatus = lockDeviceStatus;
	}
	
	
}
