/*
 * A vacation replacement bound to a single coverage group. It reports the COVERAGE category so
 * callers can route it separately from global replacements.
 */
package com.mitebex.apex.model.vacationReplacements;

import com.mitebex.apex.model.VacationReplacementCategory;
import com.mitebex.apex.model.time.Group;

/**
 * A temporary replacement limited to one coverage.
 */
public class CoverageVacationReplacementImpl extends VacationReplacementImpl implements CoverageVacationReplacement {

    private Group coverage;

    public CoverageVacationReplacementImpl() {
    }

    public Group getCoverage() {
        return coverage;
    }

    public void setCoverage(Group coverage) {
        this.coverage = coverage;
    }

    /**
     * ReplacementServiceImpl reads this to save the object through the group service and to cast
     * it to CoverageVacationReplacement.
     */
    public VacationReplacementCategory getType() {
        return VacationReplacementCategory.COVERAGE;
    }
}
