package com.mitebex.apex.model.reports;

/**
 * The data fields of one event or event template, with its ids and creation time.
 */
public interface EventDataPage {

    void setEventId(String eventId);

    void setIncidentId(String incidentId);

    void setTimeStamp(String timeStamp);

    void addEventDataBag(EventDataBag bag);

    void sortEventData(boolean ascending);
}
