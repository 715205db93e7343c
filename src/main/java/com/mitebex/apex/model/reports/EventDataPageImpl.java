/*
 * Collects an event's ids, time stamp and data fields in the order they are added, and can reorder
 * the fields by key in place. The getters are not part of the page interface, and getEventDataBags
 * returns the stored list itself.
 */
package com.mitebex.apex.model.reports;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Bean holding the data fields of one event or event template.
 */
public class EventDataPageImpl implements EventDataPage {

    private String eventId;
    private String incidentId;
    private String timeStamp;
    private List<EventDataBag> eventDataBags = new ArrayList<EventDataBag>();

    public EventDataPageImpl() {
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getIncidentId() {
        return incidentId;
    }

    @Override
    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<EventDataBag> getEventDataBags() {
        return eventDataBags;
    }

    @Override
    public void addEventDataBag(EventDataBag bag) {
        eventDataBags.add(bag);
    }

    /**
     * Sorts the data fields by key, ignoring case; keys that are null come first.
     */
    @Override
    public void sortEventData(final boolean ascending) {
        // Sorts the stored list in place. Collections.sort is stable, so fields whose keys differ
        // only in case keep their insertion order.
        Collections.sort(eventDataBags, new Comparator<EventDataBag>() {
            @Override
            public int compare(EventDataBag first, EventDataBag second) {
                String a = first.getKey();
                String b = second.getKey();
                int result;
                if (a == null || b == null) {
                    result = a == null ? (b == null ? 0 : -1) : 1;
                } else {
                    result = a.compareToIgnoreCase(b);
                }
                // Negation reverses the whole order, so null keys move to the end when descending.
                // In ascending order the keys "b", "A" and null sort as null, "A", "b".
                return ascending ? result : -result;
            }
        });
    }
}
