/*
 * Flattens a recipient notification into a row for past-alert history, with its delivery status,
 * who last updated it, and the name of the group it belongs to. The constructor copies the plain
 * fields first. It then uses the supplied NotificationService to walk up the notification's
 * parents to a group: a person notification looks two levels up through a team, and a team
 * notification looks one level up. Rows sort newest first, and a missing update person or date is
 * shown as None or N/A.
 */
package com.mitebex.apex.web.view.alerts;

import com.mitebex.apex.TelviRoObject;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.services.node.NotificationService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PastAlertViewImpl extends TelviRoObject implements Comparable
{
	private static final int MAX_BRIEF_MESSAGE_LENGTH = 40;
	private long id, eventId;
	private Date creationDate;
	private String lastUpdateName;
	private Date lastUpdateDate;
	private String message;
	private String status;
	private String recipientName;
	private String recipientType;
	private String groupName;
	private String companyName;
	private NotificationService notificationService;
	
	public PastAlertViewImpl(RecipientNotification recipientNotification, Person lastUpdatePerson, NotificationService notificationService)
	{
		// Must be stored first because the parent lookups below go through getNotificationService;
		// setting it later would leave those lookups calling a null service.
		setNotificationService(notificationService);
		setId(recipientNotification.getId());
		setCompanyName(recipientNotification.getCompanyName());
		setEventId(recipientNotification.getEventId());
		setCreationDate(recipientNotification.getCreationDate());
		setMessage(recipientNotification.getBrowserMessage());
		setRecipientName(recipientNotification.getRecipientName());
		setRecipientType(recipientNotification.getRecipientType());
		// Status is the delivery status enum's name, not a formatted label.
		setStatus(recipientNotification.getDeliveryStatus().name());
		setLastUpdateDate(recipientNotification.getLastUpdateDate());
		if(lastUpdatePerson != null)
		{
			setLastUpdateName(lastUpdatePerson.getFullName());
		}
		else
		{
			setLastUpdateName("None");
		}
		
		//  Check if Person Notification
		if(recipientNotification.isPersonNotification())
		{
			Notification parent = getNotificationService().getNotification(recipientNotification.getParent().getId());
			
			// A person notification is traced further only when its parent is a team; a person
			// notification directly under a group, or with a parent of any other category, keeps a
			// null group name rather than N/A.
			if(parent != null && parent.getCategory().equals(NotificationCategory.TEAM))
			{
				Notification grandParent = getNotificationService().getNotification(parent.getParent().getId());
				
				if(grandParent != null && grandParent.getCategory().equals(NotificationCategory.GROUP))
				{
					// The grandparent is loaded again as a GroupNotification so that its recipient
					// name, which serves as the group's name, can be read.
					GroupNotification groupNotification = getNotificationService().getGroupNotification(grandParent.getId());
					setGroupName(groupNotification.getRecipientName());
				}
			}
		}
		// Check if Team Notification
		else if(recipientNotification.isTeamNotification())
		{
			Notification parent = getNotificationService().getNotification(recipientNotification.getParent().getId());
			// A team notification whose parent is not a group likewise leaves the group name null.
			if(parent != null && parent.getCategory().equals(NotificationCategory.GROUP))
			{
				GroupNotification groupNotification = getNotificationService().getGroupNotification(parent.getId());
				setGroupName(groupNotification.getRecipientName());
			}
		}
		// Check if Group Notification
		else if(recipientNotification.isGroupNotification())
		{
			setGroupName(recipientNotification.getRecipientName());
		}
		else
		{
			// N/A is set only for notifications that are neither person, team nor group
			// notifications.
			setGroupName("N/A");
		}
	}
		
	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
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

	public String getGroupName()
	{
		return groupName;
	}
	
	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}
	
	public void setRecipientName(String recipientName)
	{
		this.recipientName = recipientName;
	}
	
	public String getRecipientType()
	{
		return recipientType;
	}
	
	public void setRecipientType(String recipientType)
	{
		this.recipientType = recipientType;
	}
	

	public String getLastUpdateName()
	{
		return lastUpdateName;
	}
	
	public void setLastUpdateName(String lastUpdateName)
	{
		this.lastUpdateName = lastUpdateName;
	}

	public Date getLastUpdateDate()
	{
		return lastUpdateDate;
	}

	public String getLastUpdateDate(String format)
	{
		// Unlike the creation date, a missing last-update date is shown as N/A instead of failing
		// to format.
		if(getLastUpdateDate() != null)
			return new SimpleDateFormat(format).format(getLastUpdateDate());
		else
			return "N/A";
	}

	public String getFormattedLastUpdateDate()
	{
		return getLastUpdateDate("yyyy/MM/dd HH:mm");
	}

	public void setLastUpdateDate(Date lastUpdateDate)
	{
		this.lastUpdateDate = lastUpdateDate;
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

	public String getMessage()
	{
		return message;
	}
	
	/**
	 * The same cut applies here: messages of 37 or more characters keep their first 37 plus three
	 * dots, so a 50-character message shows as 40 characters.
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
	
	public String getStatus()
	{
		return status;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}

	public NotificationService getNotificationService() {
		return notificationService;
	}

	public void setNotificationService(NotificationService notificationService) {
		this.notificationService = notificationService;
	}
	
	// newest first
	public int compareTo(Object ob)
	{
		// The cast throws ClassCastException for any other type; comparing the argument's date
		// against this one reverses Date order, and a null creation date on either side throws.
		PastAlertViewImpl o = (PastAlertViewImpl) ob;
		return o.getCreationDate().compareTo(getCreationDate());
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
}
