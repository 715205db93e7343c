/*
 * Declares a coverage as a recipient that owns schedules, teams, supervisors, observer groups and
 * vacation replacements. It also builds time-boxed views of its schedules for a week, a day, or
 * each day of a month. Coverages are comparable with each other, so they can be kept in order.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * A coverage (on-call group): its schedules, teams, supervisors, observers and replacements.
 */
public interface Group extends Recipient, Comparable<Group> {

    String getDescription();

    void setDescription(String description);

    Site getSite();

    OrgTimeZone getTimezone();

    void changeTimezone(OrgTimeZone timezone);

    Set<Team> getOwnedTeams();

    Set<CoverageTimeframe> getSchedules();

    Collection<CoverageTimeframe> getSchedulesForWeekOf(Date date, TimeZone timeZone);

    /**
     * In GroupImpl the two-argument form passes true, and the result holds copies of the schedules
     * whose period is that week.
     */
    Set<CoverageTimeframe> getSchedulesForWeekOf(Date date, TimeZone timeZone, boolean onlyWithShifts);

    CoverageTimeframe getCoalescedScheduleForDayOf(Date date, TimeZone timeZone);

    /**
     * In GroupImpl there is one set per day of the month, in day order.
     */
    List<Set<CoverageTimeframe>> getCoalescedDailySchedulesForMonthOf(Date date, TimeZone timeZone);

    void setWorkerTeamToSchedule(CoverageTimeframe schedule, Team team);

    Set<Person> getSupervisors();

    void setSupervisors(Set<Person> supervisors);

    void setObservers(Set<AdministrativeGroup> observers);

    boolean isAllRolesObserve();

    void setAllRolesObserve(boolean allRolesObserve);

    boolean isAllowedDuplicates();

    Set<CoverageVacationReplacement> getVacationReplacements();

    /**
     * In GroupImpl, this needs a supervisor and at least one schedule with shifts and team
     * members.
     */
    boolean validCoverage();
}
