/*
 * Holds one page of activity report rows together with the total page count and the recipient
 * name. The interface exposes only the setters; the getters here are for code that reads the bean.
 */
package com.mitebex.apex.model.reports;

import java.util.ArrayList;
import java.util.List;

/**
 * Bean holding one page of activity report rows.
 */
public class EventActivityPageImpl implements EventActivityPage {

    /**
     * Starts as an empty list, but setActivityReportRows replaces it with whatever list is passed,
     * null included, and stores it without copying.
     */
    private List<ActivityReportRow> activityReportRows = new ArrayList<ActivityReportRow>();
    private int numberOfPages;
    private String recipientName;

    public EventActivityPageImpl() {
    }

    public List<ActivityReportRow> getActivityReportRows() {
        return activityReportRows;
    }

    @Override
    public void setActivityReportRows(List<ActivityReportRow> activityReportRows) {
        this.activityReportRows = activityReportRows;
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }

    @Override
    public void setNumberOfPages(int numberOfPages) {
        this.numberOfPages = numberOfPages;
    }

    public String getRecipientName() {
        return recipientName;
    }

    @Override
    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }
}
