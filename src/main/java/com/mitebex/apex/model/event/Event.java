/*
 * Models one raised event: its identifiers, creation date, domain, status, sender, payload and the
 * notifications tied to it. The payload, an event commodity, may be absent, and getVariables,
 * getListVariable and getVariable then return an empty iterator, an empty list or null instead of
 * failing. getVariable builds on getListVariable, which turns whatever the payload stores under a
 * name into a list of strings.
 */
package com.mitebex.apex.model.event;

import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.notifications.source.SourceNotification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An event (incident) raised in an event domain, with its payload and the notifications it caused.
 */
public class Event {

    private long id;
    private long companyId;
    private String incidentId;
    private Date creationDate;
    private EventDomain domain;
    /**
     * New events start ACTIVE until setStatus changes them.
     */
    private EventStatus status = EventStatus.ACTIVE;
    private String sender;
    private String lastActionUser;
    private Long enhancedMessageId;
    private EventCommodity eventCommodity;
    private Collection<Predicate> rankedPredicates = new ArrayList<Predicate>();
    /**
     * Both notification sets start empty, so their getters give a usable set unless a setter
     * stores null; the getters return the field itself, so callers adding to a set change the
     * event.
     */
    private Set<SourceNotification> sourceNotifications = new HashSet<SourceNotification>();
    private Set<SourceNotification> copySourceNotifications = new HashSet<SourceNotification>();

    public Event() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public EventDomain getDomain() {
        return domain;
    }

    public void setDomain(EventDomain domain) {
        this.domain = domain;
    }

    /**
     * Returns null while no domain is set instead of throwing.
     */
    public String getDomainName() {
        return domain == null ? null : domain.getName();
    }

    public EventStatus getStatus() {
        return status;
    }

    public void setStatus(EventStatus status) {
        this.status = status;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getLastActionUser() {
        return lastActionUser;
    }

    public void setLastActionUser(String lastActionUser) {
        this.lastActionUser = lastActionUser;
    }

    public Long getEnhancedMessageId() {
        return enhancedMessageId;
    }

    public void setEnhancedMessageId(Long enhancedMessageId) {
        this.enhancedMessageId = enhancedMessageId;
    }

    public EventCommodity getEventCommodity() {
        return eventCommodity;
    }

    public void setEventCommodity(EventCommodity eventCommodity) {
        this.eventCommodity = eventCommodity;
    }

    public boolean hasEventCommodity() {
        return eventCommodity != null;
    }

    public Collection<Predicate> getRankedPredicates() {
        return rankedPredicates;
    }

    public void setRankedPredicates(Collection<Predicate> rankedPredicates) {
        this.rankedPredicates = rankedPredicates;
    }

    public Set<SourceNotification> getSourceNotifications() {
        return sourceNotifications;
    }

    public void setSourceNotifications(Set<SourceNotification> sourceNotifications) {
        this.sourceNotifications = sourceNotifications;
    }

    public Set<SourceNotification> getCopySourceNotifications() {
        return copySourceNotifications;
    }

    public void setCopySourceNotifications(Set<SourceNotification> copySourceNotifications) {
        this.copySourceNotifications = copySourceNotifications;
    }

    /**
     * The payload fields of the event; empty when it has no payload.
     */
    public Iterator<CommodityField> getVariables() {
        // No payload gives an empty iterator, so callers can loop without a null check.
        if (eventCommodity == null) {
            return Collections.<CommodityField>emptyList().iterator();
        }
        return eventCommodity.getFieldIterator();
    }

    /**
     * All values of the named payload field; empty when the field is absent.
     */
    public List<String> getListVariable(String name) {
        // A fresh list on every call, so callers may change it without touching the payload.
        List<String> values = new ArrayList<String>();
        if (eventCommodity == null) {
            return values;
        }
        Object stored = eventCommodity.getStringListValue(name);
        // The stored value may be a collection or a single object: a collection holding 3 and "x"
        // gives "3" and "x" through String.valueOf, which also turns a null element into "null"; a
        // single value gives a one-element list; null gives an empty list.
        if (stored instanceof Collection) {
            for (Object value : (Collection<?>) stored) {
                values.add(String.valueOf(value));
            }
        } else if (stored != null) {
            values.add(stored.toString());
        }
        return values;
    }

    /**
     * The first value of the named payload field, or null when the field is absent.
     */
    public String getVariable(String name) {
        List<String> values = getListVariable(name);
        // Only the first value comes back, so a field holding "a" and "b" gives "a"; an absent
        // field, or one that yields an empty list, gives null.
        return values.isEmpty() ? null : values.get(0);
    }
}
