package com.mitebex.apex.model.vacationReplacements;

/**
 * A temporary replacement that applies to every coverage the vacationer belongs to.
 */
public interface GlobalVacationReplacement extends VacationReplacement {

    void setName(String name);
}
