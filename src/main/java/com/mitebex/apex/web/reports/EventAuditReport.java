/*
 * Declares two ways to fetch event audit rows for a locale and time zone, hierarchical or
 * chronological, each optionally including subordinate organisations.
 */
package com.mitebex.apex.web.reports;

import com.mitebex.apex.model.reports.EventAuditReportRow;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public interface EventAuditReport {

    public List<EventAuditReportRow> getHierarchicalEventAuditReportRows(Locale locale, TimeZone timeZone, boolean fetchSubordinateOrgs);

    public List<EventAuditReportRow> getChronologicalEventAuditReportRows(Locale locale, TimeZone timeZone, boolean fetchSubordinateOrgs);
}
