/*
 * Builds a display-ready snapshot of one enhanced-message scenario run. The constructor copies
 * identity, domains, times and message text from an EnhancedMessage and gathers its recipients. It
 * fetches the linked Event through EventService only to decide the status. Display helpers mirror
 * the sent-message view: per-type recipient labels, truncated brief forms, formatted dates and
 * newest-first ordering by creation date.
 */
package com.mitebex.apex.web.view.messaging;

import com.mitebex.apex.TelviRoObject;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipient;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.services.node.EventService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SentScenarioViewImpl extends TelviRoObject implements Comparable {

	/**
	 * Brief forms keep at most 197 characters plus "..."; inputs of 197 or more characters are
	 * cut, shorter ones pass through unchanged.
	 */
	private static final int MAX_BRIEF_MESSAGE_LENGTH = 200;
	private static final int MAX_BRIEF_RECIPIENT_LENGTH = 100;

	private long eventId;
	private String incidentId;
	private MessageDomain messageDomain;
	private EventDomain eventDomain;
	private Date creationDate;
	private String message;
	private String status;
	private Date lastUpdateDate;
	private Set<Recipient> recipients;
	private String scenarioName;

	/**
	 * The last update date is the message's completion time, so getFormattedLastUpdateDate shows
	 * "N/A" while that time is null. The event domain is taken from the message domain, not from
	 * the fetched event.
	 */
	public SentScenarioViewImpl(EnhancedMessage enhancedMsg, EventService eventService) {
		Event event = eventService.getEvent(enhancedMsg.getEventId());

		setEventId(enhancedMsg.getEventId());
		setScenarioName(enhancedMsg.getName());
		setIncidentId(enhancedMsg.getIncidentId());
		setMessageDomain(enhancedMsg.getMessageDomain());
		setEventDomain(enhancedMsg.getMessageDomain().getEventDomain());
		setCreationDate(enhancedMsg.getCreationTime());
		setLastUpdateDate(enhancedMsg.getCompletionTime());
		setMessage(enhancedMsg.getMessage());

		// Each entry's recipient goes into the lazily created HashSet, so a recipient listed more
		// than once appears once.
		for (EnhancedMessageRecipient enhancedRecipient : enhancedMsg.getRecipients()) {
			Recipient r = enhancedRecipient.getRecipient();
			getRecipients().add(r);
		}

		// When the event lookup returns null, status stays null. Otherwise the message's own
		// completion status wins, and the event's status is used only when that is null.
		if (event != null) {
			if (enhancedMsg.getCompletionStatus() != null) {
				this.setStatus(enhancedMsg.getCompletionStatus().name());
			} else {
				this.setStatus(event.getStatus().name());
			}
		}

	}

	public String getScenarioName() {
		return scenarioName;
	}

	public void setScenarioName(String scenarioName) {
		this.scenarioName = scenarioName;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public String getIncidentId() {
		return incidentId;
	}

	public void setIncidentId(String incidentId) {
		this.incidentId = incidentId;
	}

	public MessageDomain getMessageDomain() {
		return messageDomain;
	}

	public void setMessageDomain(MessageDomain domain) {
		this.messageDomain = domain;
	}

	public EventDomain getEventDomain() {
		return eventDomain;
	}

	public void setEventDomain(EventDomain domain) {
		this.eventDomain = domain;
	}

	/**
	 * Creates the set on first use and returns it live, so callers' changes appear in the display
	 * strings.
	 */
	public Set<Recipient> getRecipients() {
		if (recipients == null)
			recipients = new HashSet<Recipient>();
		return recipients;

	}

	public void setRecipients(Set<Recipient> recipients) {
		this.recipients = recipients;
	}

	/**
	 * Same labels as the sent-message view: Person "Name (target)", Device "Owner's Name
	 * (target|model or DELETED)", Team "Display (target|subtarget)", otherwise the target name.
	 * Null recipients and empty labels are skipped.
	 */
	public String getDisplayRecipients() {
		Set<Recipient> recipients = getRecipients();
		StringBuffer result = new StringBuffer();
		for (Recipient recipient : recipients) {
			if (recipient != null) {

				String recipientName;
				StringBuffer recipientNameBuffer = new StringBuffer();

				if (recipient instanceof Person) {
					Person person = (Person) recipient;

					recipientNameBuffer.append(person.getFullName());
					recipientNameBuffer.append(" (");
					recipientNameBuffer.append(recipient.getTargetName());
					recipientNameBuffer.append(")");
					recipientName = recipientNameBuffer.toString();
				} else if (recipient instanceof Device) {
					Device device = (Device) recipient;
					recipientNameBuffer.append(device.getOwnerFullName());
					recipientNameBuffer.append("\'s ");
					recipientNameBuffer.append(device.getName());
					recipientNameBuffer.append(" (");
					recipientNameBuffer.append(recipient.getTargetName());
					OrgDeviceName orgDeviceName = device.getDeviceName();
					String deviceName = (orgDeviceName == null) ? "DELETED" : orgDeviceName.getName();
					recipientNameBuffer.append("|");
					recipientNameBuffer.append(deviceName);
					recipientNameBuffer.append(")");
					recipientName = recipientNameBuffer.toString();
				} else if (recipient instanceof Team) {
					Team group = (Team) recipient;
					recipientNameBuffer.append(group.getDisplayName());
					recipientNameBuffer.append(" (");
					recipientNameBuffer.append(recipient.getTargetName());
					recipientNameBuffer.append("|");
					recipientNameBuffer.append(group.getSubTargetName());
					recipientNameBuffer.append(")");
					recipientName = recipientNameBuffer.toString();
				} else {
					recipientName = recipient.getTargetName();
				}

				if (recipientName.length() > 0) {
					if (result.length() > 0) {
						result.append(", ");
					}
					result.append(recipientName);
				}
			}
		}
		return result.toString();
	}

	/**
	 * For example, a 150-character recipient list becomes its first 97 characters followed by
	 * "...".
	 */
	public String getBriefRecipients() {
		String displayRecipients = getDisplayRecipients();
		int length = displayRecipients.length();
		if (length >= MAX_BRIEF_RECIPIENT_LENGTH - 3)
			return displayRecipients.substring(0, MAX_BRIEF_RECIPIENT_LENGTH - 3) + "...";
		else
			return displayRecipients;
	}

	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}

	/**
	 * Prints "N/A" until a completion time exists; otherwise it formats with a new
	 * SimpleDateFormat for each call.
	 */
	public String getLastUpdateDate(String format) {
		if (getLastUpdateDate() != null) {
			return (new SimpleDateFormat(format)).format(getLastUpdateDate());
		} else {
			return "N/A";
		}
	}

	public String getFormattedLastUpdateDate() {
		return getLastUpdateDate("yyyy/MM/dd HH:mm");
	}

	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public String getCreationDate(String format) {
		return (new SimpleDateFormat(format)).format(getCreationDate());
	}

	public String getFormattedCreationDate() {
		return getCreationDate("yyyy/MM/dd HH:mm");
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * A null message yields null; only messages of 197 or more characters are cut.
	 */
	public String getBriefMessage() {
		if (getMessage() == null) {
			return null;
		}
		int length = getMessage().length();
		if (length >= MAX_BRIEF_MESSAGE_LENGTH - 3)
			return getMessage().substring(0, MAX_BRIEF_MESSAGE_LENGTH - 3) + "...";
		else
			return getMessage();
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

	/**
	 * Reverses natural date order so an ascending sort puts the newest scenario first.
	 */
	@Override
	public int compareTo(Object o) {
		return (((SentScenarioViewImpl) o).getCreationDate().compareTo(getCreationDate()));
	}

}
