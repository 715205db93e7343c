/*
 * Gives schedules a stable order by name, then id, as used by the coverage's sorted schedule sets.
 */
package com.mitebex.apex.model.time;

import java.util.Comparator;

/**
 * Orders schedules by name (case-insensitive), then by id.
 */
public class CoverageTimeframeComparator implements Comparator<CoverageTimeframe> {

    public int compare(CoverageTimeframe first, CoverageTimeframe second) {
        // A null name counts as empty, so nameless schedules sort before named ones.
        String firstName = first.getName() == null ? "" : first.getName();
        String secondName = second.getName() == null ? "" : second.getName();
        int result = firstName.compareToIgnoreCase(secondName);
        if (result == 0) {
            // Ids are compared explicitly rather than subtracted, so very large ids cannot
            // overflow the result.
            result = first.getId() < second.getId() ? -1 : (first.getId() == second.getId() ? 0 : 1);
        }
        return result;
    }
}
