/*
 * Flattens a recipient notification, its source notification and its browser content into a row
 * for a current-alert list, including the actions a recipient may pick. The general constructor
 * reads id, recipient and creation date from the recipient notification. It reads event id and
 * company from the source notification, and it gets the message and choices through setContent.
 * Rows sort newest first through compareTo, and the creation date is the only value passed to the
 * inherited createEquatesList.
 */
package com.mitebex.apex.web.view.alerts;

import com.mitebex.apex.TelviRoObject;
import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class AlertViewImpl extends TelviRoObject implements Comparable
{
	/**
	 * Brief messages are cut so that the text plus a three-dot ellipsis fits in this many
	 * characters.
	 */
	private static final int MAX_BRIEF_MESSAGE_LENGTH = 40;
	private long id, recipientId, eventId, sourceNotificationId;
	private String recipientName;
	private Date creationDate; 
	private String message;
	private String status;
	private Collection<String> availableActions; 
	private String companyName;
		
	/**
	 * Leaves every field at its default, so message, status, actions and creation date are null
	 * until set; getBriefMessage and compareTo need the message and creation date set first.
	 */
	public AlertViewImpl()
	{
	}
	
	public AlertViewImpl(PersonNotification personNotification)
	{
		this(personNotification, personNotification.getBrowserContent());
	}
	
	public AlertViewImpl(GroupNotification groupNotification)
	{
		this(groupNotification, groupNotification.getBrowserContent());
	}

	public AlertViewImpl(RecipientNotification recipientNotification, NotificationCommodity content)
	{
		SourceNotification sourceNotification = recipientNotification.getSourceNotification();

		setId(recipientNotification.getId());
		setRecipientId(recipientNotification.getRecipientId());
		setRecipientName(recipientNotification.getRecipientName());
		setCreationDate(recipientNotification.getCreationDate());
		setContent(content);
		setEventId(sourceNotification.getEventId());
		setSourceNotificationId(sourceNotification.getId());
		setCompanyName(sourceNotification.getCompanyName());
		
		// A suspended event overrides the source notification's state and is shown through the
		// enum's toString; any other event status shows the source state's formatted name instead.
		if (recipientNotification.getEvent().getStatus() == EventStatus.SUSPENDED)
			setStatus(recipientNotification.getEvent().getStatus().toString());
		else
			setStatus(sourceNotification.getState().getFormattedName());
	}
		
	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}
	
	public String getRecipientName()
	{
		return recipientName;
	}

	public void setRecipientName(String recipientName)
	{
		this.recipientName = recipientName;
	}
	
	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}
	
	public long getSourceNotificationId()
	{
		return sourceNotificationId;
	}

	public void setSourceNotificationId(long sourceNotificationId)
	{
		this.sourceNotificationId = sourceNotificationId;
	}

	public Date getCreationDate()
	{
		return creationDate;
	}

	public String getCreationDate(String format)
	{
		return new SimpleDateFormat(format).format(getCreationDate());
	}

	public String getFormattedCreationDate()
	{
		return getCreationDate("yyyy/MM/dd HH:mm");
	}

	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}

	/**
	 * Null content gives an empty message and an empty, modifiable action list, so page code can
	 * iterate the actions without a null check; otherwise the actions are the content's list under
	 * the choices key.
	 */
	public void setContent(NotificationCommodity content)
	{
		if (content != null)
		{
			setMessage(content.getBody());
			setAvailableActions(content.getStringListValue("choices"));
		}
		else
		{
			setMessage("");
			setAvailableActions(new ArrayList<String>());
		}
	}
	
	
	public String getMessage()
	{
		return message;
	}
	
	/**
	 * Messages of 37 characters or more keep their first 37 and gain three dots, so a 60-character
	 * message becomes 40 characters; a message of exactly 37 characters keeps all its text and
	 * still gains the dots.
	 */
	public String getBriefMessage()
	{
		int length = getMessage().length();
		if (length >= MAX_BRIEF_MESSAGE_LENGTH - 3)
			return getMessage().substring(0, MAX_BRIEF_MESSAGE_LENGTH - 3) + "...";
		else
			return getMessage();
	}
	
	public void setMessage(String message)
	{
		this.message = message;
	}

	public long getRecipientId()
	{
		return recipientId;
	}

	public void setRecipientId(long recipientId)
	{
		this.recipientId = recipientId;
	}
	
	public long getEventId()
	{
		return eventId;
	}

	public void setEventId(long eventId)
	{
		this.eventId = eventId;
	}
	
	public Collection<String> getAvailableActions()
	{
		return availableActions;
	}

	public void setAvailableActions(Collection<String> availableActions)
	{
		this.availableActions = availableActions;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	
	public List<Object> registerMyEquates()
	{
		return createEquatesList(new Object[] {getCreationDate()});				
	}
	
	// newest first
	public int compareTo(Object ob)
	{
		// The cast throws ClassCastException for any other type; comparing the argument's date
		// against this one reverses Date order, so later creation dates sort first, and a null
		// date on either side throws.
		AlertViewImpl o = (AlertViewImpl) ob;
		return o.getCreationDate().compareTo(getCreationDate());
	}
	
	
}
