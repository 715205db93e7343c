/*
 * Extends the foundation audit event with the audit event type, the id of the event being
 * processed, a single message and a list of further messages.
 */
package com.mitebex.apex.audit;

import com.mitebex.foundation.audit.AuditEventImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * An audit record written while an event is processed: its type, the event it belongs to and its message.
 */
public class ProcessAuditEvent extends AuditEventImpl {

    private TelviRoAuditEventType apAuditEventType;
    /**
     * A primitive long, so an unset event id reads as 0 rather than null.
     */
    private long eventId;
    private String auditMessage;
    /**
     * Starts as an empty list; setMessageList replaces the reference, so after a setter call it
     * can be null.
     */
    private List<String> messageList = new ArrayList<String>();

    public ProcessAuditEvent() {
    }

    public TelviRoAuditEventType getApAuditEventType() {
        return apAuditEventType;
    }

    public void setApAuditEventType(TelviRoAuditEventType apAuditEventType) {
        this.apAuditEventType = apAuditEventType;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getAuditMessage() {
        return auditMessage;
    }

    public void setAuditMessage(String auditMessage) {
        this.auditMessage = auditMessage;
    }

    public List<String> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<String> messageList) {
        this.messageList = messageList;
    }
}
