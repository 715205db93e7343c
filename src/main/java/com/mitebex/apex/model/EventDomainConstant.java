/*
 * Plain holder for a name/value constant tied to an event domain by the domain's id rather than by
 * an object reference, along with its own id.
 */
package com.mitebex.apex.model;

/**
 * A named constant of an event domain (name in upper case) with its value.
 */
public class EventDomainConstant {

    private Long id;
    /**
     * Holds only the domain's id; no EventDomain object can be reached from this class.
     */
    private Long eventDomainId;
    private String name;
    private String value;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventDomainId() {
        return eventDomainId;
    }

    public void setEventDomainId(Long eventDomainId) {
        this.eventDomainId = eventDomainId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
