/*
 * Builds a history row for a group notification and keeps the group's worker notifications in a
 * sorted set alongside the inherited event and alert fields.
 */
package com.mitebex.apex.web.view.alerts;

import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.group.GroupNotification;

import java.util.Collection;
import java.util.TreeSet;

public class AlertGroupHistoryViewImpl extends AlertHistoryViewImpl
{
	private Collection<RecipientNotification> workerNotifications;
	
	public AlertGroupHistoryViewImpl(Event event, GroupNotification groupNotification) 
	{
		super(event, groupNotification);
		// Copying into a new TreeSet sorts the workers by natural order and drops any that compare
		// equal, so later changes to this set do not touch the group's own collection.
		setWorkerNotifications(new TreeSet<RecipientNotification>(groupNotification.getWorkerNotifications()));
	}
		
	
	public Collection<RecipientNotification> getWorkerNotifications()
	{
		if (workerNotifications==null)
			setWorkerNotifications(new TreeSet<RecipientNotification>());
		return workerNotifications;
	}
	
	public void setWorkerNotifications(Collection<RecipientNotification> workerNotifications)
	{
		this.workerNotifications = workerNotifications;
	}
}
