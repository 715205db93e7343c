package com.mitebex.apex.model.vacationReplacements;

import com.mitebex.apex.model.time.Group;

/**
 * A temporary replacement that applies to one coverage only.
 */
public interface CoverageVacationReplacement extends VacationReplacement {

    Group getCoverage();

    void setName(String name);
}
