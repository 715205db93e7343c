/*
 * Declares the operations on coverages (groups) and their schedules. Coverages can be created,
 * saved, reattached and deleted. They can be found by id, by target name, by user with an optional
 * name filter, or by site, and a company's active ones can be counted. Schedules can be read by id
 * or as a coverage's recurring ones, and deleted. Other methods check schedule names, check for
 * holiday schedules, and check whether a coverage owns teams. A coverage can be given a 24x7
 * schedule, and a schedule can be tested for being one. Coverage vacation replacements can be
 * saved.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.time.GroupImpl;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;

import java.util.Collection;

/** Service for groups (coverages) and their schedules. */
public interface GroupService {

    void attachGroup(Group group);

    boolean checkIfHolidaySchedulesExists(Long groupId);

    boolean checkIfScheduleNameExists(String name, Long coverageId, Long scheduleId);

    Group createCoverage(Person creator);

    void deleteCoverage(long coverageId);

    void deleteSchedule(long scheduleId);

    int getActiveGroupCountByOrg(Organization organization);

    Group getCoverage(long coverageId);

    Group getCoverageByTargetName(Organization organization, String targetName);

    Collection<Group> getCoveragesForUser(Person user);

    Collection<Group> getCoveragesForUser(Person user, String nameFilter);

    Collection<Group> getGroupsInSite(Site site);

    Collection<CoverageTimeframe> getRecurringSchedulesByGroup(Group group);

    CoverageTimeframe getSchedule(Long scheduleId);

    boolean isOwnedTeamsEmpty(GroupImpl group);

    boolean isTwentyFourSevenSchedule(CoverageTimeframe schedule);

    void persistGroup(Group group);

    void saveOrUpdateCoverageVacationReplacement(CoverageVacationReplacement replacement);

    void saveOrUpdateGroup(Group group);

    void setTwentyFourSevenSchedule(Group group);
}
