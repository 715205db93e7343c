/*
 * Builds a history row for a team notification and keeps the team's worker notifications in a
 * sorted set alongside the inherited event and alert fields.
 */
package com.mitebex.apex.web.view.alerts;

import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.team.TeamNotification;

import java.util.Collection;
import java.util.TreeSet;

public class AlertTeamHistoryViewImpl extends AlertHistoryViewImpl
{
	private Collection<RecipientNotification> workerNotifications;
	
	public AlertTeamHistoryViewImpl(Event event, TeamNotification teamNotification) 
	{
		super(event, teamNotification);
		// The new TreeSet sorts the team's workers by natural order and drops duplicates by
		// comparison, and later changes to it do not reach the team's own collection.
		setWorkerNotifications(new TreeSet<RecipientNotification>(teamNotification.getWorkerNotifications()));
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
