/*
 * Manages coverages (GroupImpl) and their schedules (CoverageTimeframe) through the Hibernate
 * template. Deleting a coverage only sets its isDeleted flag. The company and site queries skip
 * flagged coverages, while getCoverage by id still returns them. A schedule is really deleted,
 * after it is taken out of its owner's collection. Name checks compare case-insensitively and
 * leave out the schedule being edited. A 24x7 schedule is built as a daily pattern starting at
 * today's midnight in the coverage's zone. isTwentyFourSevenSchedule recognizes a schedule made of
 * one daily rule of 24 hours that repeats forever.
 */
package com.mitebex.apex.services.view;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRule;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.time.GroupImpl;
import com.mitebex.apex.model.time.RepeatingPattern;
import com.mitebex.apex.model.time.ScheduleFrequency;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;
import com.mitebex.foundation.utility.DateUtil;

/**
 * Coverages (on-call groups) and their schedules over Hibernate.
 */
public class GroupServiceImpl extends HibernateDaoSupport implements GroupService {

    /** Name of the schedule that covers every hour of every day. */
    public static final String TWENTY_FOUR_SEVEN = "24x7";

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds. It sets the end of the first occurrence in
     * setTwentyFourSevenSchedule.
     */
    private static final long DAY_MILLIS = 24L * 60L * 60L * 1000L;

    public void attachGroup(Group group) {
        // Hibernate update reattaches a detached coverage to the current session so its changes
        // are written.
        getHibernateTemplate().update(group);
    }

    public boolean checkIfHolidaySchedulesExists(Long groupId) {
        // A holiday schedule is one with a holiday container set. Any such schedule of the
        // coverage makes the result true.
        return !getHibernateTemplate().find("select s.id from CoverageTimeframe s where s.owner.id = ?"
                + " and s.holidayContainer is not null", groupId).isEmpty();
    }

    public boolean checkIfScheduleNameExists(String name, Long coverageId, Long scheduleId) {
        // A null scheduleId, as for a schedule not yet saved, is bound as 0. Then every schedule
        // of the coverage is compared except one whose id is 0. Otherwise the schedule's own row
        // is excluded, so renaming it to its current name with other casing is not a clash.
        return !getHibernateTemplate().find("select s.id from CoverageTimeframe s where s.owner.id = ?"
                + " and lower(s.name) = lower(?) and s.id <> ?", coverageId, name,
                scheduleId == null ? Long.valueOf(0L) : scheduleId).isEmpty();
    }

    /**
     * A new, unsaved coverage of the creator's company, site and zone, supervised by the creator.
     */
    public Group createCoverage(Person creator) {
        // Nothing is saved here; the caller must pass the result to persistGroup or
        // saveOrUpdateGroup.
        GroupImpl coverage = new GroupImpl();
        coverage.setCategory(RecipientCategory.GROUP);
        coverage.setOrganization(creator.getOrganization());
        coverage.setSite(creator.getCurrentSite());
        coverage.setTimezone(creator.getPreferredTimezone());
        coverage.getSupervisors().add(creator);
        return coverage;
    }

    public void deleteCoverage(long coverageId) {
        // An unknown id leaves everything unchanged.
        GroupImpl coverage = (GroupImpl) getHibernateTemplate().get(GroupImpl.class, Long.valueOf(coverageId));
        if (coverage != null) {
            coverage.setIsDeleted(true);
            getHibernateTemplate().update(coverage);
        }
    }

    public void deleteSchedule(long scheduleId) {
        CoverageTimeframe schedule = getSchedule(Long.valueOf(scheduleId));
        if (schedule != null) {
            // The schedule is taken out of its owner's collection before the delete, so the loaded
            // owner no longer lists a deleted schedule.
            schedule.getOwner().getSchedules().remove(schedule);
            getHibernateTemplate().delete(schedule);
        }
    }

    public int getActiveGroupCountByOrg(Organization organization) {
        List<?> count = getHibernateTemplate().find("select count(g) from GroupImpl g where g.organization.id = ?"
                + " and g.isDeleted = false", Long.valueOf(organization.getId()));
        // A count query returns one row. Casting through Number accepts whichever integral type
        // Hibernate returns for count.
        return ((Number) count.get(0)).intValue();
    }

    public Group getCoverage(long coverageId) {
        return (Group) getHibernateTemplate().get(GroupImpl.class, Long.valueOf(coverageId));
    }

    public Group getCoverageByTargetName(Organization organization, String targetName) {
        List<?> found = getHibernateTemplate().find("from GroupImpl g where g.organization.id = ?"
                + " and lower(g.targetName) = lower(?) and g.isDeleted = false",
                Long.valueOf(organization.getId()), targetName);
        // Names match case-insensitively, and flagged coverages are skipped. The first match is
        // returned, or null when there is none.
        return found.isEmpty() ? null : (Group) found.get(0);
    }

    public Collection<Group> getCoveragesForUser(Person user) {
        return getCoveragesForUser(user, null);
    }

    /**
     * The live coverages of the user's company, by name, whose name holds the filter when one is given.
     */
    @SuppressWarnings("unchecked")
    public Collection<Group> getCoveragesForUser(Person user, String nameFilter) {
        // " Ops " becomes "%ops%", which matches any target name containing ops in any case. A
        // null filter becomes "%". A like pattern never matches a null target name, and a % or _
        // typed in the filter acts as a wildcard.
        String filter = nameFilter == null ? "%" : "%" + nameFilter.trim().toLowerCase() + "%";
        return (Collection<Group>) getHibernateTemplate().find("from GroupImpl g where g.organization.id = ?"
                + " and g.isDeleted = false and lower(g.targetName) like ? order by g.targetName",
                Long.valueOf(user.getOrganization().getId()), filter);
    }

    @SuppressWarnings("unchecked")
    public Collection<Group> getGroupsInSite(Site site) {
        // Only unflagged coverages of the site, in no stated order.
        return (Collection<Group>) getHibernateTemplate().find(
                "from GroupImpl g where g.site.id = ? and g.isDeleted = false", site.getId());
    }

    public Collection<CoverageTimeframe> getRecurringSchedulesByGroup(Group group) {
        Collection<CoverageTimeframe> recurring = new ArrayList<CoverageTimeframe>();
        for (CoverageTimeframe schedule : group.getSchedules()) {
            // Holiday container schedules and one-time schedules are dropped. The rest keep the
            // order of the coverage's schedule collection.
            if (!schedule.isHolidayContainerSchedule() && !schedule.isOneTimeSchedule()) {
                recurring.add(schedule);
            }
        }
        return recurring;
    }

    public CoverageTimeframe getSchedule(Long scheduleId) {
        return (CoverageTimeframe) getHibernateTemplate().get(CoverageTimeframe.class, scheduleId);
    }

    public boolean isOwnedTeamsEmpty(GroupImpl group) {
        // Only teams not flagged deleted count as owned.
        return getHibernateTemplate().find("select t.id from TeamImpl t where t.owner.id = ? and t.isDeleted = false",
                group.getId()).isEmpty();
    }

    /**
     * True for a schedule of one daily rule of 24 hours that repeats forever.
     */
    public boolean isTwentyFourSevenSchedule(CoverageTimeframe schedule) {
        Collection<DateRule> rules = schedule.getIncludedRules();
        // The schedule must not be a holiday container schedule and must have exactly one included
        // rule, and that rule must be a RepeatingPattern. Otherwise the answer is false at once.
        if (schedule.isHolidayContainerSchedule() || rules.size() != 1
                || !(rules.iterator().next() instanceof RepeatingPattern)) {
            return false;
        }
        RepeatingPattern pattern = (RepeatingPattern) rules.iterator().next();
        // A DAILY pattern until forever with 24 hours and 0 minutes gives true. 23 hours, 24 hours
        // 30 minutes, or a null hours or minutes value each gives false.
        return pattern.getFrequency() == ScheduleFrequency.DAILY && pattern.isUntilForever()
                && pattern.getInitialDurationHours() != null && pattern.getInitialDurationHours().intValue() == 24
                && pattern.getInitialDurationMinutes() != null && pattern.getInitialDurationMinutes().intValue() == 0;
    }

    public void persistGroup(Group group) {
        getHibernateTemplate().saveOrUpdate(group);
    }

    public void saveOrUpdateCoverageVacationReplacement(CoverageVacationReplacement replacement) {
        getHibernateTemplate().saveOrUpdate(replacement);
    }

    public void saveOrUpdateGroup(Group group) {
        getHibernateTemplate().saveOrUpdate(group);
    }

    /**
     * Adds a schedule that covers every day from midnight of today, in the coverage's zone, forever.
     */
    public void setTwentyFourSevenSchedule(Group group) {
        // The coverage's zone is used when it is present and resolves to a TimeZone; otherwise the
        // JVM default zone is used.
        Calendar midnight = DateUtil.getTodayFromMidnight(group.getTimezone() == null || group.getTimezone().getTimeZone() == null
                ? TimeZone.getDefault() : group.getTimezone().getTimeZone());
        RepeatingPattern pattern = new RepeatingPattern();
        pattern.setFrequency(ScheduleFrequency.DAILY);
        pattern.setInitialStartDate(midnight.getTime());
        // The first occurrence runs from today's midnight to midnight plus 86,400,000 ms, and the
        // DAILY frequency repeats it.
        pattern.setInitialEndDate(new Date(midnight.getTimeInMillis() + DAY_MILLIS));
        CoverageTimeframe schedule = new CoverageTimeframe();
        schedule.setName(TWENTY_FOUR_SEVEN);
        schedule.setOwner(group);
        schedule.setTimeZone(group.getTimezone());
        schedule.getRules().addInclusiveRule(pattern);
        // The schedule is added to the coverage's collection and saved on its own. The coverage
        // itself is not saved here.
        group.getSchedules().add(schedule);
        getHibernateTemplate().saveOrUpdate(schedule);
    }
}
