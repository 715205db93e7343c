package com.mitebex.apex.model.reports;

import java.util.List;

/**
 * One page of activity report rows, with the page count and the recipient the report is for.
 */
public interface EventActivityPage {

    void setActivityReportRows(List<ActivityReportRow> activityReportRows);

    void setNumberOfPages(int numberOfPages);

    void setRecipientName(String recipientName);
}
