package com.mitebex.apex.web.dao;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.web.reports.ApplicationAuditReport;

import java.util.List;
import java.util.TimeZone;

/**
 * Interface that defines the methods related to creating application audit
 * reports.
 */
public interface ApplicationAuditReportDAO {

    /**
     * This method is used to populate Application Audit information into
     * the given report.
     * @param report
     *      The report to populate.
     * @param searchCriterion
     *      The list of criterion used to filter the queries.
     * @param organization
     *      The organization to filter the queries by.
     * @param currentUserTimeZone
     *      The effective time zone of the user.
     * @return
     *      True if the audit information was populated into the given
     *      report.
     */
    boolean populateReport(
            ApplicationAuditReport report,
            List<SearchCriterion> searchCriterion,
            Organization organization,
            TimeZone currentUserTimeZone);
}
