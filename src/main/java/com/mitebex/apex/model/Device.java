/*
 * Models a notification device as a recipient that can be grouped, with its category set to DEVICE
 * by the constructor. It links an owner person, an organization device name, a type and a
 * provider, plus delivery settings such as the priority threshold, the delay and the timeframe
 * rules. Display text is built from the owner's full name and the device name, and isActive
 * combines the device status with the deleted flag inherited from AbstractRecipient.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.notifications.NotificationPriority;
import com.mitebex.apex.model.time.RepeatingPattern;

import java.util.HashSet;
import java.util.Set;

/**
 * A device owned by a person (phone, pager, e-mail address, ...) through which notifications are delivered.
 */
public class Device extends GroupableRecipientImpl {

    private Person owner;
    private OrgDeviceName deviceName;
    private DeviceType type;
    private String description;
    /**
     * New devices start as ACTIVE and UNTESTED; calling setStatus(null) makes isActive return
     * false.
     */
    private DeviceStatus status = DeviceStatus.ACTIVE;
    private DeviceTestStatus testStatus = DeviceTestStatus.UNTESTED;
    private OrgUserServiceProvider provider;
    private NotificationPriority priorityThreshhold;
    private Integer delay;
    private Integer validationCode;
    private boolean emergencyDevice;
    /**
     * Starts as an empty set, so getTimeframeRules returns null only after setTimeframeRules has
     * been given null.
     */
    private Set<RepeatingPattern> timeframeRules = new HashSet<RepeatingPattern>();

    public Device() {
        // The category is set here, so each new Device reports DEVICE from getCategory until
        // setCategory changes it.
        setCategory(RecipientCategory.DEVICE);
    }

    public Person getOwner() {
        return owner;
    }

    public void setOwner(Person owner) {
        this.owner = owner;
    }

    /**
     * @return the owner's full name, or an empty string when the device has no owner
     */
    public String getOwnerFullName() {
        return owner == null ? "" : owner.getFullName();
    }

    public OrgDeviceName getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(OrgDeviceName deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * @return the name of the device, taken from its device name
     */
    public String getName() {
        // Returns null, not an empty string, when no device name is set; getDisplayName turns that
        // null into an empty string.
        return deviceName == null ? null : deviceName.getName();
    }

    /**
     * @return the owner's full name and the device name, such as "Jane Doe | Work Email"
     */
    @Override
    public String getDisplayName() {
        // A missing device name becomes empty, so "null" is never printed. When there is no owner,
        // or the owner's name is empty, the separator is dropped. For example, owner "Jane Doe"
        // with no device name gives "Jane Doe | ".
        String name = getName() == null ? "" : getName();
        String ownerName = getOwnerFullName();
        if (ownerName.length() == 0) {
            return name;
        }
        return ownerName + " | " + name;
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

    public DeviceStatus getStatus() {
        return status;
    }

    public void setStatus(DeviceStatus status) {
        this.status = status;
    }

    @Override
    public boolean isActive() {
        // All three conditions must hold, so a device that is ACTIVE but marked deleted is
        // inactive, and so is one with a null status. This replaces the check in
        // GroupableRecipientImpl, which looks only at the deleted flag.
        return status != null && status.isActive() && !getIsDeleted();
    }

    public DeviceTestStatus getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(DeviceTestStatus testStatus) {
        this.testStatus = testStatus;
    }

    public OrgUserServiceProvider getProvider() {
        return provider;
    }

    public void setProvider(OrgUserServiceProvider provider) {
        this.provider = provider;
    }

    public NotificationPriority getPriorityThreshhold() {
        return priorityThreshhold;
    }

    public void setPriorityThreshhold(NotificationPriority priorityThreshhold) {
        this.priorityThreshhold = priorityThreshhold;
    }

    /**
     * @return minutes to wait before this device is notified
     */
    public Integer getDelay() {
        return delay;
    }

    public void setDelay(Integer delay) {
        this.delay = delay;
    }

    public Integer getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(Integer validationCode) {
        this.validationCode = validationCode;
    }

    public boolean isEmergencyDevice() {
        return emergencyDevice;
    }

    public void setEmergencyDevice(boolean emergencyDevice) {
        this.emergencyDevice = emergencyDevice;
    }

    /**
     * @return the recurring timeframes in which the device is notified
     */
    public Set<RepeatingPattern> getTimeframeRules() {
        return timeframeRules;
    }

    public void setTimeframeRules(Set<RepeatingPattern> timeframeRules) {
        this.timeframeRules = timeframeRules;
    }
}
