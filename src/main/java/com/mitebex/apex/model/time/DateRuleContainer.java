package com.mitebex.apex.model.time;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The set of inclusive date rules of a schedule, with occurrence look-ups across all of them.
 */
public class DateRuleContainer {

    /** How far occurrence look-ups search before or after the given date. */
    private static final long SEARCH_WINDOW_MILLIS = 400L * 24L * 60L * 60L * 1000L;

    private String description;
    private boolean includeSiteHolidays;
    private Set<DateRule> inclusiveRules = new HashSet<DateRule>();

    public DateRuleContainer() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isIncludeSiteHolidays() {
        return includeSiteHolidays;
    }

    public void setIncludeSiteHolidays(boolean includeSiteHolidays) {
        this.includeSiteHolidays = includeSiteHolidays;
    }

    public Set<DateRule> getInclusiveRules() {
        return inclusiveRules;
    }

    public void setInclusiveRules(Set<DateRule> inclusiveRules) {
        this.inclusiveRules = inclusiveRules;
    }

    public void addInclusiveRule(DateRule rule) {
        inclusiveRules.add(rule);
    }

    public void removeAllInclusiveRules() {
        inclusiveRules.clear();
    }

    public boolean hasRules() {
        return inclusiveRules != null && !inclusiveRules.isEmpty();
    }

    SortedSet<DateRange> getDateRanges(Date start, Date end) {
        SortedSet<DateRange> result = new TreeSet<DateRange>();
        if (inclusiveRules != null) {
            for (DateRule rule : inclusiveRules) {
                result.addAll(rule.getDateRanges(start, end));
            }
        }
        return result;
    }

    /**
     * Returns the earliest occurrence that has not ended at the given date, or null.
     */
    public DateRange getFirstOccurrence(Date date) {
        for (DateRange range : getDateRanges(date, new Date(date.getTime() + SEARCH_WINDOW_MILLIS))) {
            if (range.getEndDate().after(date)) {
                return range;
            }
        }
        return null;
    }

    /**
     * Returns the earliest occurrence starting after the given date, or null.
     */
    public DateRange getNextOccurrence(Date date) {
        for (DateRange range : getDateRanges(date, new Date(date.getTime() + SEARCH_WINDOW_MILLIS))) {
            if (range.getStartDate().after(date)) {
                return range;
            }
        }
        return null;
    }

    /**
     * Returns the latest occurrence starting before the given date, or null.
     */
    public DateRange getPreviousOccurrence(Date date) {
        DateRange previous = null;
        for (DateRange range : getDateRanges(new Date(date.getTime() - SEARCH_WINDOW_MILLIS), date)) {
            if (range.getStartDate().before(date)) {
                previous = range;
            }
        }
        return previous;
    }
}
