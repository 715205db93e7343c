/*
 * Plain bean for one audit trail line. It keeps the time both as display text and as a Date, and
 * the row comparator sorts on the Date form.
 */
package com.mitebex.apex.model.reports;

import java.util.Date;

/**
 * Bean for one line of an event audit trail.
 */
public class EventAuditReportRowImpl implements EventAuditReportRow {

    private String timeStamp;
    /**
     * Set separately from timeStamp, and nothing here keeps the two in step. Callers must set both
     * for sorting and display to agree.
     */
    private Date timeStampAsDate;
    private String recipientType;
    private String message;
    /**
     * Defaults to 0 when never set; it is read back through getIndentLevelInt.
     */
    private int indentLevel;

    public EventAuditReportRowImpl() {
    }

    @Override
    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public Date getTimeStampAsDate() {
        return timeStampAsDate;
    }

    @Override
    public void setTimeStampAsDate(Date timeStampAsDate) {
        this.timeStampAsDate = timeStampAsDate;
    }

    @Override
    public String getRecipientType() {
        return recipientType;
    }

    @Override
    public void setRecipientType(String recipientType) {
        this.recipientType = recipientType;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int getIndentLevelInt() {
        return indentLevel;
    }

    @Override
    public void setIndentLevel(int indentLevel) {
        this.indentLevel = indentLevel;
    }
}
