/*
 * Mutable holder for one notification delivery row: the interface's setters fill its five text
 * fields, and the getters, which only this class declares, read them back. Every field starts null
 * and no value is checked.
 */
package com.mitebex.apex.model.reports;

/**
 * Bean for one row of a notification details report.
 */
public class NotificationDetailsReportRowImpl implements NotificationDetailsReportRow {

    private String eventId;
    private String recipient;
    /**
     * Times are held as ready-made text, not dates, so sorting or parsing them is up to whoever
     * reads the row.
     */
    private String createdTime;
    private String completedTime;
    private String status;

    public NotificationDetailsReportRowImpl() {
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getRecipient() {
        return recipient;
    }

    @Override
    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    @Override
    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    @Override
    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void setStatus(String status) {
        this.status = status;
    }
}
