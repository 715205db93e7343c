/*
 * Keeps a coverage's schedules, teams, supervisors, observers and replacements in mutable sets and
 * answers calendar questions over the schedules. Week, day and month queries round the date to
 * midnight in the given zone with startOfDay, step by whole days with Calendar, and pass each
 * window to getSchedulesForPeriod. That method returns name-ordered copies of the schedules
 * looking at the window. The copies share rules, team and exclusions with the stored schedules, so
 * changing those through a copy changes the stored schedule too.
 */
package com.mitebex.apex.model.time;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.AbstractRecipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * Default coverage (on-call group) with its schedules, teams, supervisors and observers.
 */
public class GroupImpl extends AbstractRecipient implements Group {

    private String description;
    private Site site;
    private OrgTimeZone timezone;
    private boolean allRolesObserve;
    private boolean allowedDuplicates;
    private Set<Team> ownedTeams = new HashSet<Team>();
    private Set<CoverageTimeframe> schedules = new HashSet<CoverageTimeframe>();
    private Set<Person> supervisors = new HashSet<Person>();
    private Set<AdministrativeGroup> observers = new HashSet<AdministrativeGroup>();
    private Set<CoverageVacationReplacement> vacationReplacements = new HashSet<CoverageVacationReplacement>();

    public GroupImpl() {
        // Set at construction, so every instance reports the group category.
        setCategory(RecipientCategory.GROUP);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Site getSite() {
        return site;
    }

    public void setSite(Site site) {
        this.site = site;
    }

    public OrgTimeZone getTimezone() {
        return timezone;
    }

    public void setTimezone(OrgTimeZone timezone) {
        this.timezone = timezone;
    }

    /**
     * Sets the coverage's zone and moves every schedule to it.
     */
    public void changeTimezone(OrgTimeZone timezone) {
        // Only the coverage and its current schedules change; a schedule added afterwards keeps
        // whatever zone it was given.
        this.timezone = timezone;
        for (CoverageTimeframe schedule : schedules) {
            schedule.setTimeZone(timezone);
        }
    }

    public boolean isGroup() {
        return true;
    }

    public boolean isTeam() {
        return false;
    }

    public Set<Team> getOwnedTeams() {
        return ownedTeams;
    }

    public void setOwnedTeams(Set<Team> ownedTeams) {
        this.ownedTeams = ownedTeams;
    }

    public Set<CoverageTimeframe> getSchedules() {
        return schedules;
    }

    public void setSchedules(Set<CoverageTimeframe> schedules) {
        this.schedules = schedules;
    }

    public Set<Person> getSupervisors() {
        return supervisors;
    }

    public void setSupervisors(Set<Person> supervisors) {
        this.supervisors = supervisors;
    }

    public Set<AdministrativeGroup> getObservers() {
        return observers;
    }

    public void setObservers(Set<AdministrativeGroup> observers) {
        this.observers = observers;
    }

    public boolean isAllRolesObserve() {
        return allRolesObserve;
    }

    public void setAllRolesObserve(boolean allRolesObserve) {
        this.allRolesObserve = allRolesObserve;
    }

    public boolean isAllowedDuplicates() {
        return allowedDuplicates;
    }

    public void setAllowedDuplicates(boolean allowedDuplicates) {
        this.allowedDuplicates = allowedDuplicates;
    }

    public Set<CoverageVacationReplacement> getVacationReplacements() {
        return vacationReplacements;
    }

    public void setVacationReplacements(Set<CoverageVacationReplacement> vacationReplacements) {
        this.vacationReplacements = vacationReplacements;
    }

    public void setWorkerTeamToSchedule(CoverageTimeframe schedule, Team team) {
        // The team is also recorded in ownedTeams. A null team clears the schedule's team and
        // leaves ownedTeams as it was.
        schedule.setWorkerTeam(team);
        if (team != null) {
            ownedTeams.add(team);
        }
    }

    /**
     * A coverage is valid when it has a supervisor and at least one complete schedule.
     */
    public boolean validCoverage() {
        // A null or empty supervisor set fails first. Otherwise a single complete schedule, one
        // with shifts and team members, is enough.
        if (supervisors == null || supervisors.isEmpty()) {
            return false;
        }
        for (CoverageTimeframe schedule : schedules) {
            if (schedule.isComplete()) {
                return true;
            }
        }
        return false;
    }

    public Collection<CoverageTimeframe> getSchedulesForWeekOf(Date date, TimeZone timeZone) {
        return getSchedulesForWeekOf(date, timeZone, true);
    }

    /**
     * Copies of the schedules looking at the week (first day of week, midnight, in the given zone)
     * that contains the date; with onlyWithShifts, schedules without a shift that week are left out.
     */
    public Set<CoverageTimeframe> getSchedulesForWeekOf(Date date, TimeZone timeZone, boolean onlyWithShifts) {
        Calendar cal = startOfDay(date, timeZone);
        // Moves to the first day of the same week in the calendar's locale; with Sunday first, a
        // Wednesday becomes the Sunday before, at midnight.
        cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
        Date start = cal.getTime();
        // Adding seven calendar days keeps the end at midnight even across a daylight saving
        // change, where the week is an hour longer or shorter than 168 hours.
        cal.add(Calendar.DAY_OF_MONTH, 7);
        return getSchedulesForPeriod(start, cal.getTime(), onlyWithShifts);
    }

    /**
     * The coverage's timeframe of the day of the date: one schedule, looking at that day, that holds the shifts of
     * every schedule with a shift that day and is named after them (in name order); null when none has one.
     */
    public CoverageTimeframe getCoalescedScheduleForDayOf(Date date, TimeZone timeZone) {
        Calendar cal = startOfDay(date, timeZone);
        Date start = cal.getTime();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        // Only schedules with a shift overlapping this day take part.
        Set<CoverageTimeframe> daySchedules = getSchedulesForPeriod(start, cal.getTime(), true);
        if (daySchedules.isEmpty()) {
            return null;
        }
        DateRangeCollection shifts = new DateRangeCollection();
        StringBuilder names = new StringBuilder();
        for (CoverageTimeframe schedule : daySchedules) {
            // Shifts are added whole, not cut to the day, so a night shift that began the evening
            // before keeps its full span. Shifts with the same bounds from two schedules become
            // one range.
            for (DateRange shift : schedule.getPeriodDateRanges()) {
                shifts.addDateRange(shift);
            }
            // daySchedules is ordered by CoverageTimeframeComparator, so names join in name, then
            // id, order, e.g. "Days, Nights".
            names.append(names.length() == 0 ? "" : ", ").append(schedule.getName());
        }
        // The coalesced schedule has no team and no holiday container, and its id stays 0.
        CoverageTimeframe coalesced = new CoverageTimeframe();
        coalesced.setName(names.toString());
        coalesced.setOwner(this);
        coalesced.setTimeZone(timezone);
        coalesced.getRules().addInclusiveRule(shifts);
        // copyForPeriod gives it the day as its period; without a start and end, its
        // getPeriodDateRanges would be empty.
        return coalesced.copyForPeriod(start, cal.getTime());
    }

    /**
     * For each day of the month of the date, the schedules with a shift that day.
     */
    public List<Set<CoverageTimeframe>> getCoalescedDailySchedulesForMonthOf(Date date, TimeZone timeZone) {
        Calendar cal = startOfDay(date, timeZone);
        // Starting at the 1st and adding a day per pass until the month changes yields one entry
        // per day. For example, February of a non-leap year gives 28 entries, with index 0 for the
        // 1st.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int month = cal.get(Calendar.MONTH);
        List<Set<CoverageTimeframe>> days = new ArrayList<Set<CoverageTimeframe>>();
        while (cal.get(Calendar.MONTH) == month) {
            Date start = cal.getTime();
            cal.add(Calendar.DAY_OF_MONTH, 1);
            days.add(getSchedulesForPeriod(start, cal.getTime(), true));
        }
        return days;
    }

    private Set<CoverageTimeframe> getSchedulesForPeriod(Date start, Date end, boolean onlyWithShifts) {
        // The comparator also decides duplicates: of two schedules with the same name and id, only
        // the first is kept.
        Set<CoverageTimeframe> result = new TreeSet<CoverageTimeframe>(new CoverageTimeframeComparator());
        for (CoverageTimeframe schedule : schedules) {
            // Without onlyWithShifts, every schedule is copied whether it has shifts or not.
            if (!onlyWithShifts || schedule.hasShiftInRange(start, end)) {
                result.add(schedule.copyForPeriod(start, end));
            }
        }
        return result;
    }

    private static Calendar startOfDay(Date date, TimeZone timeZone) {
        // A null zone falls back to the JVM default. Zeroing the time fields puts the calendar at
        // midnight of the date's day in that zone.
        Calendar cal = timeZone == null ? Calendar.getInstance() : Calendar.getInstance(timeZone);
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public int compareTo(Group other) {
        // Ordering between coverages is delegated to compareTargetNames.
        return compareTargetNames(other);
    }
}
