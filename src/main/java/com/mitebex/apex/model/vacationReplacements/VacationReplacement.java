package com.mitebex.apex.model.vacationReplacements;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.VacationReplacementCategory;
import com.mitebex.apex.model.time.DateRange;

/**
 * A temporary replacement: another person stands in for a vacationer during a period.
 */
public interface VacationReplacement {

    Person getVacationer();

    Person getReplacement();

    DateRange getReplacementPeriod();

    void setReplacementPeriod(DateRange replacementPeriod);

    VacationReplacementCategory getType();
}
