package com.mitebex.apex.model;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The auditable tables, configured in Spring as a map from each display name to the table's name.
 */
public class AuditableTableRegistryImpl implements AuditableTableRegistry {

    private Map<String, String> displayNameTableNameMap = new TreeMap<String, String>();

    public Set<String> getAuditReportTableNameKeys() {
        return new TreeSet<String>(displayNameTableNameMap.keySet());
    }

    public Map<String, String> getDisplayNameTableNameMap() {
        return displayNameTableNameMap;
    }

    public void setDisplayNameTableNameMap(Map<String, String> displayNameTableNameMap) {
        this.displayNameTableNameMap = displayNameTableNameMap;
    }
}
