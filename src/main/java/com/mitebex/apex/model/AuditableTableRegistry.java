package com.mitebex.apex.model;

import java.util.Map;
import java.util.Set;

/**
 * Registry of the database tables whose changes can be shown in the application audit report.
 */
public interface AuditableTableRegistry {

    /**
     * @return the display names of the tables that can be reported on
     */
    Set<String> getAuditReportTableNameKeys();

    /**
     * @return a map from each table display name to the actual table name
     */
    Map<String, String> getDisplayNameTableNameMap();
}
