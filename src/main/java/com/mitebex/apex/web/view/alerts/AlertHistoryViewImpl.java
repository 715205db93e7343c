/*
 * Flattens an event and one recipient notification into a row of ids, names, a message and two
 * dates for alert history pages. The three two-argument constructors each pick that notification's
 * browser content and delegate to the general constructor. The general constructor copies every
 * field through its setter. The date getters render either date with a pattern the caller supplies
 * or with the fixed default pattern.
 */
package com.mitebex.apex.web.view.alerts;

import com.mitebex.apex.TelviRoObject;
import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.team.TeamNotification;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlertHistoryViewImpl extends TelviRoObject 
{
	/**
	 * id and alertId both hold the recipient notification's id; personId holds its recipient id
	 * whatever kind of recipient that is.
	 */
	private long id, personId, alertId, eventId;
	private String recipientName, eventMessage;
	private Date eventDate, alertDate;

	public AlertHistoryViewImpl(Event event, PersonNotification personNotification)
	{
		this(event, personNotification, personNotification.getBrowserContent());
	}
	
	public AlertHistoryViewImpl(Event event, TeamNotification teamNotification)
	{
		this(event, teamNotification, teamNotification.getBrowserContent());
	}

	public AlertHistoryViewImpl(Event event, GroupNotification groupNotification)
	{
		this(event, groupNotification, groupNotification.getBrowserContent());
	}

	/**
	 * Subclasses call this directly when the content comes from another object; event and
	 * recipientNotification are dereferenced and so must be non-null, while null content yields an
	 * empty message rather than a null one.
	 */
	public AlertHistoryViewImpl(Event event, RecipientNotification recipientNotification, NotificationCommodity content)
	{
		setId(recipientNotification.getId());
		setPersonId(recipientNotification.getRecipientId());
		setRecipientName(recipientNotification.getRecipientName());
		if (content == null)
			setEventMessage("");
		else 
			setEventMessage(content.getBody());
		setEventId(event.getId());
		setEventDate(event.getCreationDate());
		setAlertId(recipientNotification.getId());
		setAlertDate(recipientNotification.getCreationDate());
	}
	
	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public long getPersonId()
	{
		return personId;
	}

	public void setPersonId(long personId)
	{
		this.personId = personId;
	}
	
	public long getAlertId()
	{
		return alertId;
	}

	public void setAlertId(long alertId)
	{
		this.alertId = alertId;
	}
	
	public long getEventId()
	{
		return eventId;
	}

	public void setEventId(long eventId)
	{
		this.eventId = eventId;
	}
	
	public String getRecipientName()
	{
		return recipientName;
	}

	public void setRecipientName(String recipientName)
	{
		this.recipientName = recipientName;
	}
	
	public String getEventMessage()
	{
		return eventMessage;
	}

	public void setEventMessage(String message)
	{
		this.eventMessage = message;
	}
	
	public Date getEventDate()
	{
		return eventDate;
	}

	/**
	 * A fresh SimpleDateFormat per call means no formatter state is shared between calls; the
	 * event date must already be set for formatting to succeed.
	 */
	public String getEventDate(String format)
	{
		return new SimpleDateFormat(format).format(getEventDate());
	}

	public String getFormattedEventDate()
	{
		// The pattern yields slash-separated year, month and day, then 24-hour hours and minutes,
		// so five past two in the afternoon shows as 14:05.
		return getEventDate("yyyy/MM/dd HH:mm");
	}

	public void setEventDate(Date eventDate)
	{
		this.eventDate = eventDate;
	}

	public Date getAlertDate()
	{
		return alertDate;
	}

	public String getAlertDate(String format)
	{
		return new SimpleDateFormat(format).format(getAlertDate());
	}

	public String getFormattedAlertDate()
	{
		return getAlertDate("yyyy/MM/dd HH:mm");
	}

	public void setAlertDate(Date alertDate)
	{
		this.alertDate = alertDate;
	}
}
