/*
 * Records one send of a scenario: the text sent, the id of the event it raised, when it was
 * created and completed, the completion status, and who received it. The scenario and message
 * domain are held by reference, while the event is held only by its id. The recipient collection
 * starts empty and is handed out as the live collection, so callers add entries through
 * getRecipients. EnhancedMessageRecipient points back to its message, and neither side sets the
 * other, so callers must set both for the link to be consistent.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.event.EventStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * A message sent from a scenario: the event it raised, its text, recipients and completion.
 */
public class EnhancedMessage {

    private Long id;
    private String name;
    private String message;
    private String incidentId;
    /**
     * Primitive, so an unset event id reads as 0 rather than null.
     */
    private long eventId;
    private Date creationTime;
    /**
     * Stays null until set. It is set independently of completionStatus; nothing here keeps the
     * two together.
     */
    private Date completionTime;
    private EventStatus completionStatus;
    private MessageDomain messageDomain;
    private Scenario scenario;
    /**
     * Starts as an empty list, so getRecipients returns null only if setRecipients was given null.
     */
    private Collection<EnhancedMessageRecipient> recipients = new ArrayList<EnhancedMessageRecipient>();

    public EnhancedMessage() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public Date getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Date creationTime) {
        this.creationTime = creationTime;
    }

    public Date getCompletionTime() {
        return completionTime;
    }

    public void setCompletionTime(Date completionTime) {
        this.completionTime = completionTime;
    }

    public EventStatus getCompletionStatus() {
        return completionStatus;
    }

    public void setCompletionStatus(EventStatus completionStatus) {
        this.completionStatus = completionStatus;
    }

    public MessageDomain getMessageDomain() {
        return messageDomain;
    }

    public void setMessageDomain(MessageDomain messageDomain) {
        this.messageDomain = messageDomain;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public void setScenario(Scenario scenario) {
        this.scenario = scenario;
    }

    public Collection<EnhancedMessageRecipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(Collection<EnhancedMessageRecipient> recipients) {
        this.recipients = recipients;
    }
}
