package com.mitebex.apex.model.reports;

/**
 * One row of a notification details report: a delivery attempt with its times and status.
 */
public interface NotificationDetailsReportRow {

    void setEventId(String eventId);

    void setRecipient(String recipient);

    void setCreatedTime(String createdTime);

    void setCompletedTime(String completedTime);

    void setStatus(String status);
}
