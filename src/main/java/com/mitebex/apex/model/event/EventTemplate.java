/*
 * Holds a name, the payload, the event domain and schedule data (a cron expression, a frequency
 * and an occurrence count) as plain properties with no checks. Nothing here parses the cron text
 * or counts occurrences; hasEventCommodity is the only derived value.
 */
package com.mitebex.apex.model.event;

import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.time.ScheduleFrequency;

import java.util.Date;

/**
 * The stored event of a scheduled message, raised again each time its schedule fires.
 */
public class EventTemplate {

    /**
     * Boxed Long, so it stays null until an id is set.
     */
    private Long id;
    private String name;
    private Date creationDate;
    private String cronExpression;
    private ScheduleFrequency scheduleFrequency;
    /**
     * Boxed Integer, null when no count has been set.
     */
    private Integer scheduleOccurrences;
    private EventCommodity eventCommodity;
    private EventDomain domain;

    public EventTemplate() {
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

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getCronExpression() {
        return cronExpression;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public ScheduleFrequency getScheduleFrequency() {
        return scheduleFrequency;
    }

    public void setScheduleFrequency(ScheduleFrequency scheduleFrequency) {
        this.scheduleFrequency = scheduleFrequency;
    }

    public Integer getScheduleOccurrences() {
        return scheduleOccurrences;
    }

    public void setScheduleOccurrences(Integer scheduleOccurrences) {
        this.scheduleOccurrences = scheduleOccurrences;
    }

    public EventCommodity getEventCommodity() {
        return eventCommodity;
    }

    public void setEventCommodity(EventCommodity eventCommodity) {
        this.eventCommodity = eventCommodity;
    }

    /** The event domain its events are raised in. */
    public EventDomain getDomain() {
        return domain;
    }

    public void setDomain(EventDomain domain) {
        this.domain = domain;
    }

    /**
     * True for any non-null payload, even one with no fields, so a true answer does not promise
     * any variables.
     */
    public boolean hasEventCommodity() {
        return eventCommodity != null;
    }
}
