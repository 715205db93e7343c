/*
 * Builds the event detail view from the event's identity, date, status, incident id and ranked
 * predicates, plus a case-insensitive lookup of the event's variable values. When an alert exists,
 * it adds the alert's message and the name of every recipient the source notification targeted.
 * Without an alert, the message falls back to the event's payload variable and the recipient list
 * stays empty. Each recipient name is shown plain or passed through MSPUtility, depending on the
 * recipient's organization and the logged-in user's organization. getCommaDelimitedRecipients
 * joins the names for display.
 */
package com.mitebex.apex.web.view.alerts;

import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.services.MSPUtility;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public class EventViewImpl
{
	private long eventId, alertId, sourceNotificationId;
	private String eventDomainName;
	private Date eventDate;
	private String message;
	private String status;
	private String incidentId;
	private Collection<Predicate> rankedPredicates;
	/**
	 * Keys are lower-cased variable names, and getPredicateValues lowercases its argument too, so
	 * lookups ignore case; a name with no variable returns null.
	 */
	private HashMap<String,String> predicateValues;
	/**
	 * Null until the first name is added; the HashSet drops duplicate names and keeps no fixed
	 * order.
	 */
	private Collection<String> targetedRecipientNames;
	
	public EventViewImpl(Event event, RecipientNotification recipientNotification, long loggedInUserOrgId)
	{
		setEventId(event.getId());
		setEventDomainName(event.getDomainName());
		setEventDate(event.getCreationDate());
		setIncidentId(event.getIncidentId());
		setStatus(event.getStatus().name());
		setRankedPredicates(event.getRankedPredicates());
		
		predicateValues = new HashMap<String,String>();
		Iterator<CommodityField> iter = event.getVariables();
		while (iter.hasNext())
		{
			CommodityField commodityField = iter.next();
			// strip the surrounding brackets of the list's string form
			String values = commodityField.getValues().toString();
			// For a variable whose values print as [high, urgent], the stored value is high,
			// urgent.
			predicateValues.put(commodityField.getName().toLowerCase(), values.substring(1,values.length()-1));
		}
		// On this path alertId and sourceNotificationId stay 0 and targetedRecipientNames stays
		// null, which getCommaDelimitedRecipients shows as None.
		if (recipientNotification == null) {
			// an event with no alert yet: its own message and no recipients
			setMessage(StringUtils.defaultString(event.getVariable("payload")));
			return;
		}
		SourceNotification sourceNotification = recipientNotification.getSourceNotification();
		setMessage(recipientNotification.getBrowserMessage());
		setAlertId(recipientNotification.getId());
		setSourceNotificationId(sourceNotification.getId());
		for (Recipient r : sourceNotification.getRecipients()) {
			long sourceCompanyId = sourceNotification.getEvent().getCompanyId();
			// The bare target name is used only when the recipient belongs to the event's company
			// and so does the logged-in user; any other pairing passes the target name and the
			// organization name to MSPUtility.generateMSPName.
			if (r.getOrganization().getId() == sourceCompanyId && loggedInUserOrgId == sourceCompanyId)
				addTargetedRecipientName(r.getTargetName());
			else
				addTargetedRecipientName(MSPUtility.generateMSPName(r.getTargetName(), r.getOrganization().getName()));
		}
		
	}
	
	public long getEventId()
	{
		return eventId;
	}

	public void setEventId(long eventId)
	{
		this.eventId = eventId;
	}
	
	public String getEventDomainName()
	{
		return eventDomainName;
	}
	
	public void setEventDomainName(String eventDomainName)
	{
		this.eventDomainName = eventDomainName;
	}
	
	public long getSourceNotificationId()
	{
		return sourceNotificationId;
	}

	public void setSourceNotificationId(long sourceNotificationId)
	{
		this.sourceNotificationId = sourceNotificationId;
	}

	public String getEventDate(String format)
	{
		return new SimpleDateFormat(format).format(getEventDate());
	}

	public String getFormattedEventDate()
	{
		return getEventDate("yyyy/MM/dd HH:mm");
	}

	public Date getEventDate()
	{
		return eventDate;
	}

	public void setEventDate(Date eventDate)
	{
		this.eventDate = eventDate;
	}

	public String getMessage()
	{
		// Carriage-return line-feed pairs become bare line feeds, so the returned message uses a
		// single line-ending style.
		return message.replace("\r\n", "\n");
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

	public String getIncidentId()
	{
		return incidentId;
	}
	
	public void setIncidentId(String incidentId)
	{
		this.incidentId = incidentId;
	}
	
	public long getAlertId()
	{
		return alertId;
	}

	public void setAlertId(long alertId)
	{
		this.alertId = alertId;
	}
	
	public void addTargetedRecipientName(String recipientName)
	{
		if (getTargetedRecipientNames()==null) 
			setTargetedRecipientNames(new HashSet<String>());
			
		getTargetedRecipientNames().add(recipientName);
	}
	
	public Collection<String> getTargetedRecipientNames()
	{
		return targetedRecipientNames;
	}

	public void setTargetedRecipientNames(Collection<String> targetedRecipientNames)
	{
		this.targetedRecipientNames = targetedRecipientNames;
	}
	
	public Collection<Predicate> getRankedPredicates() {
		return rankedPredicates;
	}
	
	public String getPredicateValues(String predicateName) {		
		return predicateValues.get(predicateName.toLowerCase());
	}

	public void setRankedPredicates(Collection<Predicate> rankedPredicates) {
		this.rankedPredicates = rankedPredicates;
	}
	
	public String getCommaDelimitedRecipients() {
		StringBuilder stringBuilder = new StringBuilder(64);
		
		if(getTargetedRecipientNames() == null || getTargetedRecipientNames().isEmpty()) {
			return "None";
			
		} else {
			for(String str : getTargetedRecipientNames()) {
				stringBuilder.append(str);
				stringBuilder.append(", ");
			}
			// Every name is followed by a separator, and the last separator is cut off: names A
			// and B build "A, B, " and become "A, B".
			stringBuilder.replace(stringBuilder.lastIndexOf(", "), stringBuilder.length(), "");
		}
			
		return stringBuilder.toString();
	}
}
