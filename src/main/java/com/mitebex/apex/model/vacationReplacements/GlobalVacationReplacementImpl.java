package com.mitebex.apex.model.vacationReplacements;

import com.mitebex.apex.model.VacationReplacementCategory;

/**
 * A temporary replacement for every coverage the vacationer belongs to.
 */
public class GlobalVacationReplacementImpl extends VacationReplacementImpl implements GlobalVacationReplacement {

    public GlobalVacationReplacementImpl() {
    }

    public VacationReplacementCategory getType() {
        return VacationReplacementCategory.GLOBAL;
    }
}
