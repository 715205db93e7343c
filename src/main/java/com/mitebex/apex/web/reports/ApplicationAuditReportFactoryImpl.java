package com.mitebex.apex.web.reports;

import com.mitebex.apex.model.AuditableTableRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Report repository that stores report templates internally in a map, and
 * provides access to the report templates therein.
 */
public class ApplicationAuditReportFactoryImpl implements ApplicationAuditReportFactory
{

    /**
     * The collection of report templates.
     */
    private Map<String, ApplicationAuditReport> reportTemplates;

    /**
     * Maps report display names to the actual table names.
     */
    private AuditableTableRegistry auditableTableRegistry;

    /*
     * (non-Javadoc)
     * @see
     * com.mitebex.apex.web.reports.ApplicationAuditReportFactory#getReportTemplate
     * (java.lang.String)
     */
    @Override
    public ApplicationAuditReport getReportTemplate(final String type)
    {
        // Resolve the display name to the table name the templates are keyed by.
        String actualTableName = auditableTableRegistry.getDisplayNameTableNameMap().get(type);
        ApplicationAuditReport template = getReportTemplates().get(actualTableName);

        // Return a new instance, using the template constructor, to insure
        // immutability.
        return new ApplicationAuditReportImpl(template);
    }

    @Override
    public Set<String> getReportableTableNames()
    {
        return getReportTemplates().keySet();
    }

    @Override
    public Set<String> getReportableTableDisplayNames()
    {
        return auditableTableRegistry.getAuditReportTableNameKeys();
    }

    /**
     * Get the report templates.
     * 
     * @return the reportTemplates
     */
    public Map<String, ApplicationAuditReport> getReportTemplates()
    {
        // Initialize the report templates, if they haven't been.
        if (reportTemplates == null)
        {
            reportTemplates = new HashMap<String, ApplicationAuditReport>();
        }
        return reportTemplates;
    }

    /**
     * Set the report templates.
     * 
     * @param reportTemplates
     *            the reportTemplates to set
     */
    public void setReportTemplates(final Map<String, ApplicationAuditReport> reportTemplates)
    {
        this.reportTemplates = reportTemplates;
    }

    public AuditableTableRegistry getAuditableTableRegistry()
    {
        return auditableTableRegistry;
    }

    public void setAuditableTableRegistry(final AuditableTableRegistry auditableTableRegistry)
    {
        this.auditableTableRegistry = auditableTableRegistry;
    }
}
