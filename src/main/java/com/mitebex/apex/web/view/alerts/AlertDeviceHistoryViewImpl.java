/*
 * Builds a history row for a person notification plus the device notifications beneath it, or for
 * one device notification alone. The person constructor fills the device set from the
 * notification's children. The device constructor leaves the set unset, and the getter creates an
 * empty sorted set on first use. The rest of the row comes from the inherited history view.
 */
package com.mitebex.apex.web.view.alerts;

import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.person.PersonNotification;

import java.util.Collection;
import java.util.TreeSet;

public class AlertDeviceHistoryViewImpl extends AlertHistoryViewImpl
{
	private Collection<DeviceNotification> deviceNotifications;
	
	public AlertDeviceHistoryViewImpl(Event event, PersonNotification personNotification) 
	{
		super(event, personNotification);
		
		// every child of a person notification is a device notification
		for (Notification notification : personNotification.getChildren())
		{
			addDeviceNotification((DeviceNotification) notification);
		}
	}
	
	public AlertDeviceHistoryViewImpl(Event event, DeviceNotification deviceNotification) 
	{
		super(event, deviceNotification, deviceNotification.getBrowserContent());
	}
		
	/**
	 * A TreeSet keeps devices in natural order and drops any that compare equal to one already
	 * held.
	 */
	public Collection<DeviceNotification> getDeviceNotifications()
	{
		if (deviceNotifications==null)
			setDeviceNotifications(new TreeSet<DeviceNotification>());
		return deviceNotifications;
	}

	public void setDeviceNotifications(Collection<DeviceNotification> deviceNotifications)
	{
		this.deviceNotifications = deviceNotifications;
	}
	
	public void addDeviceNotification(DeviceNotification deviceNotification)
	{
		getDeviceNotifications().add(deviceNotification);
	}
}
