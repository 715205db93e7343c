/*
 * Holds one display-ready row of an activity report. Every id, status and count is kept as text
 * except the two organization ids. The static date helper turns a date into the report's text form
 * in a chosen time zone, and detail lines are appended one at a time to a list the row owns.
 */
package com.mitebex.apex.model.reports;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Activity report row describing one event or live notification.
 */
public class ActivityReportRowImpl implements ActivityReportRow {

    /**
     * Ends with the zone abbreviation, so each formatted time shows which zone it was rendered in.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss z";

    private String timeStamp;
    private String incidentId;
    private String eventId;
    private String notificationId;
    private String domainName;
    /**
     * Starts empty, so addDetail can append without a null check. getDetails returns this same
     * list, so changes a caller makes show up in the row.
     */
    private List<String> details = new ArrayList<String>();
    private String sender;
    private String status;
    private String recipient;
    private String message;
    private String deviceInfo;
    private String personInfo;
    /**
     * Stored as text like the other display fields, so any formatting of the count happens before
     * it is set.
     */
    private String retries;
    /**
     * Both organization ids default to 0 when never set.
     */
    private long owningOrganizationId;
    private long organizationId;
    private String organizationName;

    public ActivityReportRowImpl() {
    }

    /**
     * Formats a date for display in the given time zone (the default zone when null).
     */
    public static String getPersonalizedDate(TimeZone zone, Date date) {
        // A missing date renders as an empty string instead of throwing, so rows without a time
        // still display.
        if (date == null) {
            return "";
        }
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state and
        // is not thread-safe. This lets the static method be called from many threads at once.
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        // A null zone falls back to the JVM default zone, so the same date can read differently on
        // servers with different defaults.
        format.setTimeZone(zone != null ? zone : TimeZone.getDefault());
        return format.format(date);
    }

    public void addDetail(String detail) {
        details.add(detail);
    }

    public List<String> getDetails() {
        return details;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(String personInfo) {
        this.personInfo = personInfo;
    }

    public String getRetries() {
        return retries;
    }

    public void setRetries(String retries) {
        this.retries = retries;
    }

    public long getOwningOrganizationId() {
        return owningOrganizationId;
    }

    public void setOwningOrganizationId(long owningOrganizationId) {
        this.owningOrganizationId = owningOrganizationId;
    }

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }
}
