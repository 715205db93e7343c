package com.mitebex.apex.model.reports;

/**
 * The fields of an event audit report row that rows can be sorted and filtered by.
 */
public enum EventAuditReportRowFieldType {
    TIME,
    TYPE,
    MESSAGE
}
