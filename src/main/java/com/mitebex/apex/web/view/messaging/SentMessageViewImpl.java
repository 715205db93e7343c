/*
 * Builds a display-ready snapshot of one sent event. The constructor copies identifiers, dates,
 * message text and every event variable from an Event, then walks the event's source notifications
 * to merge their recipients and keep the latest notification update date. The getters format that
 * state for pages: per-type recipient labels joined with commas, truncated "brief" forms of the
 * message and recipients, formatted dates, and predicate lookup by ranking number or by
 * case-insensitive variable name. compareTo sorts newest creation date first. The recipients set
 * is created lazily and handed out live, so changes made through getRecipients show up in the
 * display strings.
 */
package com.mitebex.apex.web.view.messaging;

import com.mitebex.apex.TelviRoObject;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.source.SourceNotification;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SentMessageViewImpl
    extends TelviRoObject
    implements Comparable
{
    
    /**
     * Cut-off for getBriefMessage, counting the three-character ellipsis: a message of 197 or more
     * characters becomes its first 197 characters plus "...", at most 200 in all; a 196-character
     * message is returned unchanged.
     */
    private static final int MAX_BRIEF_MESSAGE_LENGTH = 200;
    
    /**
     * Same rule for getBriefRecipients: 97 or more characters are cut to 97 plus "...".
     */
    private static final int MAX_BRIEF_RECIPIENT_LENGTH = 100;

    
    private long eventId;
    
    private String incidentId;
    
    private String domainName;
    
    private EventDomain domain;
    
    private Date creationDate;
    
    private String message;
    
    private String subject;
    
    private String customPanel;
    
    /**
     * Looked up by each predicate's ranking number, not by its position in the collection.
     */
    private Collection<Predicate> rankedPredicates;
    
    // values of all event variables
    // This is keyed on the lowercased name of the variable so it can be easily queried
    private Map<String, String> predicateValues;
     
    private String status;
    
    private Date lastUpdateDate;
    
    /**
     * Stays null until getRecipients first runs; that getter creates an empty HashSet.
     */
    private Set<Recipient> recipients;
    
    /**
     * True when the source event carries an enhanced message id.
     */
    private boolean isEnhancedMessage;
    

	public SentMessageViewImpl(Event senderEvent)
    {
        super();
        
        setEventId(senderEvent.getId());
        setIncidentId(senderEvent.getIncidentId());
        setDomainName(senderEvent.getDomainName());
        setDomain(senderEvent.getDomain());
        setCreationDate(senderEvent.getCreationDate());
        setEnhancedMessage(senderEvent.getEnhancedMessageId()!=null);

        // Message text, subject and custom panel come from the event's variables named "payload",
        // "subject" and "customPanel".
        setMessage(senderEvent.getVariable("payload"));
        setSubject(senderEvent.getVariable("subject"));
        
        setCustomPanel(senderEvent.getVariable("customPanel"));
                
        setRankedPredicates(senderEvent.getRankedPredicates());
        
        // Each event variable's value collection is stored as its string form, so values [a, b]
        // become "a, b". Names are lowercased, so variables whose names differ only in case share
        // one key and the later one wins.
        predicateValues = new HashMap<String, String>();
        Iterator<CommodityField> iter = senderEvent.getVariables();        
        while(iter.hasNext())
        {
        	CommodityField com1 = (CommodityField)iter.next();
        	String values = com1.getValues().toString();
        	// strip the surrounding brackets of the collection's string form
        	predicateValues.put(com1.getName().toLowerCase(), values.substring(1, values.length()-1));
        }

        // The status enum is kept by name, which lets views compare and show it as plain text.
        setStatus(senderEvent.getStatus().name());
        
        Set<SourceNotification> notifications = senderEvent.getSourceNotifications();  
        // This is the object's own lazily created set, so addAll below fills the recipients field
        // directly; duplicates across notifications collapse under the set's equality.
        Set<Recipient> eventRecipients = getRecipients();
        for(SourceNotification notification : notifications)
        {
            Date lastNotificationDate = notification.getLastUpdateDate();
            Date lastUpdateDate = this.getLastUpdateDate();
            // Keeps the newest notification date. Example: notifications updated at 10:00, then
            // with no date, then at 12:00 give 10:00, then no change because a null notification
            // date is skipped, then 12:00. While the stored date is still null, the next
            // notification's date is taken even if it is null.
            if (lastUpdateDate == null || (lastNotificationDate != null && lastUpdateDate.getTime() < lastNotificationDate.getTime()))
            {
                setLastUpdateDate(lastNotificationDate);
            }
            Set<Recipient> notificationRecipients = notification.getRecipients();
            eventRecipients.addAll(notificationRecipients);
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

    public String getIncidentId()
    {
        return incidentId;
    }

    public void setIncidentId(String incidentId)
    {
        this.incidentId = incidentId;
    }

    public String getDomainName()
    {
        return domainName;
    }

    public void setDomainName(String domainName)
    {
        this.domainName = domainName;
    }

    public EventDomain getDomain() {
        return domain;
    }

    public void setDomain(EventDomain domain) {
        this.domain = domain;
    }

    /**
     * Returns the live set rather than a copy, so callers that add or remove recipients change
     * what getDisplayRecipients prints.
     */
    public Set<Recipient> getRecipients()
    {
       if (recipients == null)
           recipients = new HashSet<Recipient>();
        return recipients;
        
    }

    public void setRecipients(Set<Recipient> recipients)
    {
        this.recipients = recipients;
    }

    /**
     * Builds one label per recipient and joins them with ", ". A Person gives "Full Name
     * (target)", a Device gives "Owner's Name (target|model)" with "DELETED" when it has no org
     * device name, and a Team gives "Display (target|subtarget)". Any other type uses its target
     * name alone. Null entries are skipped, and the order follows the HashSet's iteration.
     */
    public String getDisplayRecipients()
    {
        Set<Recipient> recipients = getRecipients();
        StringBuffer result = new StringBuffer();
        for (Recipient recipient : recipients)
        {
            if (recipient != null) {
    
                String recipientName;
                StringBuffer recipientNameBuffer = new StringBuffer();
                
                if (recipient instanceof Person)
                {
                    Person person = (Person)recipient;
    
                    recipientNameBuffer.append(person.getFullName());
                    recipientNameBuffer.append(" (");
                    recipientNameBuffer.append(recipient.getTargetName());
                    recipientNameBuffer.append(")");
                    recipientName = recipientNameBuffer.toString();
                }
                else if (recipient instanceof Device)
                {
                    Device device = (Device)recipient;
                    recipientNameBuffer.append(device.getOwnerFullName());
                    recipientNameBuffer.append("\'s ");
                    recipientNameBuffer.append(device.getName());
                    recipientNameBuffer.append(" (");
                    recipientNameBuffer.append(recipient.getTargetName());
                    recipientNameBuffer.append("|");
                    OrgDeviceName orgDeviceName = device.getDeviceName();
                    String deviceName = (orgDeviceName == null) ? "DELETED" : orgDeviceName.getName();
                    recipientNameBuffer.append(deviceName);
                    recipientNameBuffer.append(")");
                    recipientName = recipientNameBuffer.toString();
                }
                else if (recipient instanceof Team)
                {
                    Team group = (Team)recipient;
                    recipientNameBuffer.append(group.getDisplayName());
                    recipientNameBuffer.append(" (");
                    recipientNameBuffer.append(recipient.getTargetName());
                    recipientNameBuffer.append("|");
                    recipientNameBuffer.append(group.getSubTargetName());
                    recipientNameBuffer.append(")");
                    recipientName = recipientNameBuffer.toString();
                }
                else
                {
                    recipientName = recipient.getTargetName();
                }

                // Empty labels are dropped so the result never holds an empty slot such as ", , ".
                if (recipientName.length() > 0) {
                    if(result.length() > 0) {
                        result.append(", ");
                    }
                    result.append(recipientName);
                }
            }
        }
        return result.toString();
    }
    
    public String getBriefRecipients()
    {
        String displayRecipients = getDisplayRecipients();
        int length = displayRecipients.length();
        if (length >= MAX_BRIEF_RECIPIENT_LENGTH-3)
            return displayRecipients.substring(0, MAX_BRIEF_RECIPIENT_LENGTH-3) + "...";
        else
            return displayRecipients;
    }

    public Date getLastUpdateDate()
    {
        return lastUpdateDate;
    }

    /**
     * Returns "N/A" when no notification supplied an update date. Otherwise it formats with the
     * given pattern, building a new SimpleDateFormat for each call.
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

    public void setLastUpdateDate(Date lastUpdateDate)
    {
        this.lastUpdateDate = lastUpdateDate;
    }

    public Date getCreationDate()
    {
        return creationDate;
    }
    
	public String getCreationDate(String format) {
        return (new SimpleDateFormat(format)).format(getCreationDate());
	}
	
	public String getFormattedCreationDate() {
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
     * A null message yields null rather than an empty string; the length rule is on
     * MAX_BRIEF_MESSAGE_LENGTH.
     */
    public String getBriefMessage()
    {
        if (getMessage() == null)
            return null;
        int length = getMessage().length();
        if (length >= MAX_BRIEF_MESSAGE_LENGTH-3)
            return getMessage().substring(0, MAX_BRIEF_MESSAGE_LENGTH-3) + "...";
        else
            return getMessage();
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public String getCustomPanel() {
        return customPanel;
    }

    public void setCustomPanel(String customPanel) {
        this.customPanel = customPanel;
    }

    public Collection<Predicate> getRankedPredicates()
    {
        return rankedPredicates;
    }

    public void setRankedPredicates(Collection<Predicate> rankedPredicates)
    {
        this.rankedPredicates = rankedPredicates;
    }
    
    public int getRankedPredicateCount() {
    	return rankedPredicates.size();
    }
    
    /**
     * Linear scan for the first predicate whose ranking number equals element; returns null when
     * none matches.
     */
    public Predicate getRankedPredicate(int element) {
    	Collection<Predicate> predicates = getRankedPredicates();
    	Iterator<Predicate> iterator = predicates.iterator();
    	while (iterator.hasNext()){
    		Predicate pred = iterator.next();
    		if (pred.getRankingNumber() == element){
    			return pred;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Returns "" when element is not below the predicate count or when no predicate has that rank.
     * Example: with three predicates, element 3 returns "" before any scan.
     */
    public String getRankedPredicateName(int element) {
    	if (getRankedPredicateCount()<=element) return "";
    	
    	Predicate pred = getRankedPredicate(element);
    	
    	if(null==pred) return "";
    	
    	return pred.getName();
    }
    
    /**
     * Joins the ranked predicate's non-empty values with ", ": ["a", "", null, "b"] gives "a, b".
     * It returns "" under the same conditions as getRankedPredicateName.
     */
    public String getRankedPredicateValue(int element) {
    	if (getRankedPredicateCount()<=element) return "";
    	
    	Predicate pred = getRankedPredicate(element);
    	if(null==pred) return "";
    	
    	Collection<String> values = pred.getValues();
        StringBuffer result = new StringBuffer();
	    for (String value : values) {
	        if (value == null || value.length() <= 0) {
	        	continue;
	        }
	        if(result.length() > 0) {
	            result.append(", ");
	        }
	        result.append(value);
	    }
	    return result.toString();
    }
    
    /**
     * Lowercases the lookup name to match the lowercased keys built in the constructor, so
     * "Subject" and "subject" find the same entry.
     */
    public String getPredicateValues(String predicateName) {
    	return (String)predicateValues.get(predicateName.toLowerCase());
    }

    
    public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

    /**
     * Compares the other object's date against this one, reversing natural order so an ascending
     * sort lists newest first. Example: this at 10:00 and other at 12:00 give a positive result,
     * so this sorts after other.
     */
    @Override
    public int compareTo(Object o)
    {
        return (((SentMessageViewImpl)o).getCreationDate().compareTo(getCreationDate()));
    }


    public boolean isEnhancedMessage() {
        return isEnhancedMessage;
    }

    public void setEnhancedMessage(boolean isEnhancedMessage) {
        this.isEnhancedMessage = isEnhancedMessage;
    }

    
}
