/*
 * Ties a name to one EventDomain under a Long id. It holds references only and has no logic of its
 * own.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.EventDomain;

/**
 * A custom messaging panel: a named sending form bound to an event domain.
 */
public class CustomMessagingPanelImpl {

    private Long id;
    private String name;
    /**
     * The setter stores the reference as given, so later changes to that domain show through every
     * panel that points at it.
     */
    private EventDomain eventDomain;

    public CustomMessagingPanelImpl() {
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

    public EventDomain getEventDomain() {
        return eventDomain;
    }

    public void setEventDomain(EventDomain eventDomain) {
        this.eventDomain = eventDomain;
    }
}
