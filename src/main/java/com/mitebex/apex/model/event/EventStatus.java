package com.mitebex.apex.model.event;

/**
 * Processing state of an event.
 */
public enum EventStatus {
    ACTIVE, SUSPENDED, TERMINATED
}
