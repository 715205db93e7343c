/*
 * Keeps only the event audit rows that every criterion matches. filterEventAuditReport walks the
 * rows, matchesAll applies the criteria in turn, and matches maps each criterion's field name to a
 * row field before handing off to a date or text comparison. A criterion with an unknown field or
 * a null value passes every row, so it never shrinks the result.
 */
package com.mitebex.apex.model.reports;

import com.mitebex.apex.model.search.SearchCriterion;
import com.mitebex.apex.model.search.SearchType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Keeps the event audit report rows that satisfy every given search criterion.
 * A criterion's field name selects the row field ("time", "type" or "message").
 */
public class ReportFilterer {

    public ReportFilterer() {
    }

    public ArrayList<EventAuditReportRow> filterEventAuditReport(ArrayList<EventAuditReportRow> rows,
            List<SearchCriterion> criteria) {
        ArrayList<EventAuditReportRow> result = new ArrayList<EventAuditReportRow>();
        // A null row list gives a new empty list, not null; the input list is never changed.
        if (rows == null) {
            return result;
        }
        for (EventAuditReportRow row : rows) {
            if (matchesAll(row, criteria)) {
                result.add(row);
            }
        }
        return result;
    }

    private boolean matchesAll(EventAuditReportRow row, List<SearchCriterion> criteria) {
        // No criteria means no restriction, so every row is kept.
        if (criteria == null) {
            return true;
        }
        for (SearchCriterion criterion : criteria) {
            if (!matches(row, criterion)) {
                return false;
            }
        }
        return true;
    }

    private boolean matches(EventAuditReportRow row, SearchCriterion criterion) {
        EventAuditReportRowFieldType field = fieldOf(criterion.getSearchFieldName());
        Object value = criterion.getValue();
        // An unrecognized field name or a missing value sets no condition, so the criterion is
        // skipped rather than failing the row.
        if (field == null || value == null) {
            return true;
        }
        SearchType operator = criterion.getOperator() != null ? criterion.getOperator() : SearchType.EQUALS;
        // A Date value compares the row's parsed date; any other value on the time field falls
        // through to a text comparison against the raw timestamp string.
        if (field == EventAuditReportRowFieldType.TIME && value instanceof Date) {
            return matchesDate(row.getTimeStampAsDate(), (Date) value, operator);
        }
        String text;
        if (field == EventAuditReportRowFieldType.TIME) {
            text = row.getTimeStamp();
        } else if (field == EventAuditReportRowFieldType.TYPE) {
            text = row.getRecipientType();
        } else {
            // Every field type other than TIME and TYPE reads the message text.
            text = row.getMessage();
        }
        return matchesText(text, value, operator, criterion.getIsCaseInsensitive());
    }

    private EventAuditReportRowFieldType fieldOf(String fieldName) {
        if (fieldName == null) {
            return null;
        }
        for (EventAuditReportRowFieldType type : EventAuditReportRowFieldType.values()) {
            // Field names match the enum constant names ignoring case, so "time" and "Time" both
            // select TIME.
            if (type.name().equalsIgnoreCase(fieldName)) {
                return type;
            }
        }
        return null;
    }

    private boolean matchesDate(Date rowDate, Date value, SearchType operator) {
        // A row with no parsed date fails every date criterion, whatever the operator.
        if (rowDate == null) {
            return false;
        }
        switch (operator) {
            case GREATER_THAN:
                return rowDate.after(value);
            case LESS_THAN:
                return rowDate.before(value);
            case INVERSE_IN:
                return !rowDate.equals(value);
            default:
                return rowDate.equals(value);
        }
    }

    private boolean matchesText(String rowText, Object value, SearchType operator, boolean caseInsensitive) {
        // INVERSE_IN takes a collection of excluded values or a single one, and it ignores null
        // entries. A null row text equals nothing, so it always passes.
        if (operator == SearchType.INVERSE_IN) {
            if (value instanceof Collection) {
                for (Object excluded : (Collection<?>) value) {
                    if (excluded != null && equalText(rowText, excluded.toString(), caseInsensitive)) {
                        return false;
                    }
                }
                return true;
            }
            return !equalText(rowText, value.toString(), caseInsensitive);
        }
        // For every other operator, a missing row text fails the criterion.
        if (rowText == null) {
            return false;
        }
        // Both sides are lowercased, so a case-insensitive CONTAINS on "Err" matches "fatal
        // error".
        String text = caseInsensitive ? rowText.toLowerCase() : rowText;
        String wanted = caseInsensitive ? value.toString().toLowerCase() : value.toString();
        switch (operator) {
            case CONTAINS:
                return text.contains(wanted);
            case BEGINS_WITH:
                return text.startsWith(wanted);
            case GREATER_THAN:
                // Greater and less compare text lexicographically, so "9" counts as greater than
                // "10".
                return text.compareTo(wanted) > 0;
            case LESS_THAN:
                return text.compareTo(wanted) < 0;
            default:
                return text.equals(wanted);
        }
    }

    private boolean equalText(String rowText, String value, boolean caseInsensitive) {
        if (rowText == null) {
            return false;
        }
        return caseInsensitive ? rowText.equalsIgnoreCase(value) : rowText.equals(value);
    }
}
