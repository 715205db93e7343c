package com.mitebex.apex.model.reports;

import java.util.Date;

/**
 * One line of an event audit trail: time, recipient type, message and indentation depth.
 */
public interface EventAuditReportRow {

    String getTimeStamp();

    void setTimeStamp(String timeStamp);

    Date getTimeStampAsDate();

    void setTimeStampAsDate(Date timeStampAsDate);

    String getRecipientType();

    void setRecipientType(String recipientType);

    String getMessage();

    void setMessage(String message);

    int getIndentLevelInt();

    void setIndentLevel(int indentLevel);
}
