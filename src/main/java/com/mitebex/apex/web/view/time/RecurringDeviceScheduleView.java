/*
 * Recurring schedule form view for devices that adds only a constructor, which hands the time zone
 * held by an OrgTimeZone to the base view.
 */
package com.mitebex.apex.web.view.time;

import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.time.RepeatingPattern;

public class RecurringDeviceScheduleView extends RecurringScheduleView
{
	public RecurringDeviceScheduleView()
	{
		//noop
	}
	
	public RecurringDeviceScheduleView(	OrgTimeZone tz,
										RepeatingPattern rule)
	{
		super(tz.getTimeZone(), rule);
	}
}
