package com.mitebex.apex.services;

import com.mitebex.apex.model.VacationReplacementCategory;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;
import com.mitebex.apex.model.vacationReplacements.GlobalVacationReplacement;
import com.mitebex.apex.model.vacationReplacements.VacationReplacement;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.ReplacementService;

/** Base of the replacement services: naming, saving and deleting vacation replacements. */
public abstract class ReplacementServiceImpl implements ReplacementService {

    public abstract GroupService getGroupService();

    public abstract PersonService getPersonService();

    /** Builds the name of a new vacation replacement from its period and, for a coverage, the group name. */
    public String getNextVacationReplacementName(String startDate, String endDate, String groupName) {
        String name = "Vacation " + startDate + " - " + endDate;
        if (groupName != null && groupName.length() > 0) {
            name = groupName + " " + name;
        }
        return name;
    }

    /** Saves a coverage replacement through the group service, a global one through the person service. */
    public void saveOrUpdateVacationReplacement(VacationReplacement replacement) {
        if (VacationReplacementCategory.COVERAGE == replacement.getType()) {
            getGroupService().saveOrUpdateCoverageVacationReplacement((CoverageVacationReplacement) replacement);
        } else {
            getPersonService().saveOrUpdateGlobalVacationReplacement((GlobalVacationReplacement) replacement);
        }
    }

    @Override
    public void deleteVacationReplacement(String replacementId) {
        getPersonService().deleteVacationReplacement(Long.parseLong(replacementId));
    }
}
