package com.mitebex.apex.web.reports;

import java.util.Set;

/**
 * Repository interface used to access instances of
 * ApplicationAuditReport.
 */
public interface ApplicationAuditReportFactory
{

    /**
     * Get the report template, given that type of a template.
     * 
     * @param type
     *            The reportable table to get a template for.
     * @return The report template, given that type
     */
    public abstract ApplicationAuditReport getReportTemplate(String type);

    /**
     * Get the names of all available report template types.
     * 
     * @return The available report tables.
     */
    public abstract Set<String> getReportableTableNames();

    /**
     * 
     * Get the display names of all available report template types.
     * 
     * @return The available report tables display names.
     */
    public abstract Set<String> getReportableTableDisplayNames();
}
