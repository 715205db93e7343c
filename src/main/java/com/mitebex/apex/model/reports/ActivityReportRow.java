package com.mitebex.apex.model.reports;

/**
 * One row of an event or notification activity report.
 */
public interface ActivityReportRow {
}
