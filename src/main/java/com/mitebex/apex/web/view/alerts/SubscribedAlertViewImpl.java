/*
 * Builds a display-ready summary of one recipient notification for alert listings. The constructor
 * copies event, subscription, date, content and delivery status from the notification, and uses
 * empty strings and an empty action list when the subscription or content is missing. The
 * formatting helpers derive a patterned date string and a shortened message from the stored
 * fields. compareTo orders instances newest first by creation date.
 */
package com.mitebex.apex.web.view.alerts;

import com.mitebex.apex.TelviRoObject;
import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.notifications.RecipientNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class SubscribedAlertViewImpl extends TelviRoObject implements Comparable {

	/**
	 * Upper bound on the length of getBriefMessage output, including the three-dot suffix, so at
	 * most 37 message characters are kept.
	 */
	private static final int MAX_BRIEF_MESSAGE_LENGTH = 40;

	private long id;
	private String eventDomainName;
	private long eventId;
	private String subscriptionName;
	private String subscriptionDomainName;
	private Date creationDate;
	private String message;
	private String status; //As per the DeliveryStatus name
	/**
	 * Choice labels read from the content's "choices" list value, or an empty list when the
	 * notification has no content.
	 */
	private Collection<String> availableActions;

	public SubscribedAlertViewImpl(RecipientNotification notification) {
		this.setEventId(notification.getEventId());
		this.setEventDomainName(notification.getEventDomainName());
		this.setId(notification.getId());
		this.setSubscriptionInfo(notification.getRelatedSubscription());
		this.setCreationDate(notification.getCreationDate());
		this.setContent(notification.getGenericContent());
		// Stores the delivery status as its enum constant name, so the view holds a plain string
		// rather than the status type.
		this.setStatus(notification.getDeliveryStatus().name());
	}

	public String getEventDomainName() {
		return eventDomainName;
	}

	public void setEventDomainName(String eventDomainName) {
		this.eventDomainName = eventDomainName;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public void setSubscriptionInfo(Subscription sub) {
		// A notification without a related subscription gets empty name and domain strings rather
		// than nulls.
		if (sub == null) {
			this.setSubscriptionName("");
			this.setSubscriptionDomainName("");
		} else {
			this.setSubscriptionName(sub.getName());
			this.setSubscriptionDomainName(sub.getSubscriptionDomainName());
		}
	}

	/**
	 * The message comes from the content body and the actions from its "choices" list; with no
	 * content both are set to empty values, so getBriefMessage still has a message to measure.
	 */
	public void setContent(NotificationCommodity content) {
		if (content != null) {
			this.setMessage(content.getBody());
			this.setAvailableActions(content.getStringListValue("choices"));
		} else {
			this.setMessage("");
			this.setAvailableActions(new ArrayList<String>());
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSubscriptionName() {
		return subscriptionName;
	}

	public void setSubscriptionName(String subscriptionName) {
		this.subscriptionName = subscriptionName;
	}
	
	public String getSubscriptionDomainName() {
		return subscriptionDomainName;
	}

	public void setSubscriptionDomainName(String subscriptionDomainName) {
		this.subscriptionDomainName = subscriptionDomainName;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public String getCreationDate(String dateFormat) {
		// A new formatter is built from the given pattern on each call and applied to the stored
		// creation date.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(this.getCreationDate());
	}
	
	public String getFormattedCreationDate() {
		return this.getCreationDate("yyyy/MM/dd HH:mm");
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Gets a brief alert message with at most MAX_BRIEF_MESSAGE_LENGTH
	 * characters. Adds "..." if message is at least MAX_BRIEF_MESSAGE_LENGTH -
	 * 3 characters long.
	 * @return the brief message
	 */
	public String getBriefMessage() {
		// 3 "."s and maxLength characters
		int availableToDisplay = MAX_BRIEF_MESSAGE_LENGTH - 3;

		// With 37 characters available, a 36-character message is returned whole, while a message
		// of 37 or more characters becomes its first 37 characters plus "...", 40 in all.
		int messageLength = this.getMessage().length();
		
		int amountToDisplay = 0;

		// Whole message fits
		if (messageLength < availableToDisplay) {
			return this.getMessage();
		} else {
			amountToDisplay = availableToDisplay;
			return this.getMessage().substring(0, amountToDisplay) + "...";
		}
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Collection<String> getAvailableActions() {
		return availableActions;
	}

	public void setAvailableActions(Collection<String> availableActions) {
		this.availableActions = availableActions;
	}

	@Override
	public int compareTo(Object other) {
		// Compares the other date to this one, which reverses natural order so that sorting puts
		// the newest alert first; if this alert is older than the other, the result is positive
		// and this one sorts after it.
		return ((SubscribedAlertViewImpl)other).getCreationDate().compareTo(this.getCreationDate());
	}
	

}
