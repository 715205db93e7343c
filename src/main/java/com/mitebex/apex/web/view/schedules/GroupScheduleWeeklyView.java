/*
 * Builds a week-at-a-glance model of a group's coverage schedules for the web layer, starting from
 * one week of CoverageTimeframe objects taken from the coverage. Every change of date, coverage or
 * time zone reloads that week through setSchedules, which stores a sorted copy, clears every
 * cached view list and rebuilds most of them at once. The cached lists turn the same schedules
 * into shift views, per-schedule and per-team summaries, and per-member summaries. Expand and
 * collapse maps hold toggle state per schedule or member, and the Global methods reduce them to
 * one three-way answer. Callers must set a coverage before paging weeks, since most reload paths
 * call getCoverage() without a null check.
 */
package com.mitebex.apex.web.view.schedules;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.CoverageTimeframeComparator;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRangeImpl;
import com.mitebex.apex.model.time.DateUtil;
import com.mitebex.apex.model.time.Group;
import com.mitebex.foundation.utility.JDOMUtility;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;

public class GroupScheduleWeeklyView extends AbstractScheduleView
{
    /**
     * Limit on the summed member count across the week's schedules; above it,
     * getAllScheduleMemberViews builds no member views at all.
     */
    public static Integer FILTER_BY_MEMEBER_MAX_COUNT = 15;
    protected String currentRecipientId;

    public GroupScheduleWeeklyView()
    {
        super();
    }

    public GroupScheduleWeeklyView(Calendar date, Group group, OrgTimeZone tz, long loggedInOrgId)
    {
        // The superclass sets the date, coverage and zones; then the calendar is moved to the
        // Monday of its current week.
        super(date, group, tz, loggedInOrgId);

        getCalendar().set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // The coverage time zone starts as the coverage's own zone, so getCoverageTimeZone returns
        // null until another zone is chosen.
        setCoverageTimeZone(getCoverage().getTimezone());
    }

    public OrgTimeZone getCoverageTimeZone()
    {
        // Returns null whenever the chosen zone equals the coverage's own zone, so a non-null
        // result only ever means a different zone was picked.
        if (this.coverageTimeZone.equals(getCoverage().getTimezone()))
        {
            return null;
        } else
        {
            return this.coverageTimeZone;
        }
    }

    public void setCoverageTimeZone(OrgTimeZone tz)
    {
        this.coverageTimeZone = tz;
    }

    public Long getCoverageTimeZoneId()
    {
        // Unlike the getter above, this reads the field directly, so it returns the id even when
        // the zone matches the coverage's own; with no zone set it throws NullPointerException.
        return coverageTimeZone.getId();
    }

    public void setCoverageTimeZoneId(Long tzId)
    {
        OrgTimeZone tz = getTimeZone(tzId);
        // The zone is replaced only when it differs, which also covers the first assignment, when
        // the field is still null.
        if (this.coverageTimeZone == null || !this.coverageTimeZone.equals(tz))
        {
            this.coverageTimeZone = tz;
        }
    }

    public Long getFilterTimeZone()
    {
        if (getOrgTimeZone() != null)
        {
            return getOrgTimeZone().getId();
        }

        return null;
    }

    public void setFilterTimeZone(Long tzId)
    {
        if (tzId != null)
        {
            // A null id leaves the zone unchanged. Both branches call setOrgTimeZone, which
            // reloads the week, so an id equal to the current zone causes no reload.
            OrgTimeZone tz = getTimeZone(tzId);
            if (getTimeZone() == null)
            {
                setOrgTimeZone(tz);
            } else if (!getTimeZone().equals(tz))
            {
                setOrgTimeZone(tz);
            }
        }
    }

    public String getCurrentRecipientId()
    {
        return currentRecipientId;
    }

    public void setCurrentRecipientId(String currentRecipientId)
    {
        this.currentRecipientId = currentRecipientId;
    }

    public boolean hasSchedules()
    {
        return (schedules != null && !schedules.isEmpty());
    }

    public List<CoverageTimeframe> getSchedules()
    {
        return schedules;
    }

    public void setSchedules(Collection<CoverageTimeframe> schedules)
    {
        setSchedules(schedules, true);
    }

    public void setSchedules(Collection<CoverageTimeframe> schedules, boolean sortSchedules)
    {
        // The incoming collection is copied, so later changes to the caller's collection do not
        // reach the cached views.
        this.schedules = new ArrayList<CoverageTimeframe>(schedules);

        if (sortSchedules)
        {
            Collections.sort(this.schedules, new CoverageTimeframeComparator());
        }

        // unset the cached lists that depend on the schedules list so the next call will build them using the new
        // list of schedules.
        allShifts = null;
        // The member view list is cleared here but, unlike the others, rebuilt lazily on first
        // use.
        teamShifts = null;
        allScheduleMemberViews = null;
        coalesecedWeeklyShifts = null;
        scheduleShifts = null;
        allScheduleShifts = null;
        allCoalesecedShifts = null;
        dateRangesForGapBar = null;

        //build these lists just so they would be cached.
        getAllShifts();
        // getAllShifts runs first; besides caching shift views it merges each schedule's ranges
        // into the gap bar set.
        getAllScheduleViews();
        getAllScheduleShifts();
        getScheduleViews();
        getScheduleShifts();
        getTeamShifts();
    }


    public void setCoverage(Group group)
    {
        // The coverage zone is reset to the new group's zone before the week is reloaded, so any
        // earlier override is dropped.
        super.setCoverage(group);
        setCoverageTimeZone(getCoverage().getTimezone());
        setSchedules(group.getSchedulesForWeekOf(getDate(), getTimeZone()));
    }

    public void setOrgTimeZone(OrgTimeZone tz)
    {
        super.setOrgTimeZone(tz);
        // Shift views capture getOrgTimeZone() when they are built, so the week is reloaded to
        // rebuild them in the new zone.
        setSchedules(this.getCoverage().getSchedulesForWeekOf(getDate(), getTimeZone()));
    }


    public SortedSet<DateRange> getCoalescedDateRangesWithGaps()
    {
        SortedSet<DateRange> ranges = new TreeSet<DateRange>();

        if (getSchedules() == null || getSchedules().isEmpty())
        {
            // With no schedules a new empty set is returned and the first schedule is never read.
            return new TreeSet<DateRange>();
        }

        for (CoverageTimeframe schedule : getSchedules())
        {
            // Each schedule's period ranges are merged into the running set by the normalizer. The
            // gap calculation is then left to the first schedule, working on the combined ranges
            // of all schedules.
            ranges = normalizer.addDateRanges(ranges, schedule.getPeriodDateRanges());
        }

        return getSchedules().get(0).getDateRangesWithGaps(ranges);
    }

    public List<GroupScheduleShiftView> getAllShifts()
    {
        // Built once per setSchedules call: every period range of every schedule becomes one shift
        // view, and the whole list is sorted by the views' natural order.
        if (allShifts == null)
        {
            allShifts = new ArrayList<GroupScheduleShiftView>();
            for (CoverageTimeframe schedule : getSchedules())
            {
                SortedSet<DateRange> periodDateRanges = schedule.getPeriodDateRanges();
                // Side effect: the schedule's ranges, with the DST adjustment undone in the
                // schedule's own zone, are merged into the gap bar ranges.
                setDateRangesForGapBar(periodDateRanges, schedule.getTimeZone().getTimeZone());

                for (DateRange shift : periodDateRanges)
                {
                    allShifts.add(new GroupScheduleShiftView(schedule, shift, getOrgTimeZone(), getCoverage(), getLoggedInOrgId()));
                }
            }

            Collections.sort(allShifts);
        }

        return allShifts;
    }

    public List<GroupScheduleTeamWeeklyView> getTeamShifts()
    {
        if (teamShifts == null)
        {
            teamShifts = new ArrayList<GroupScheduleTeamWeeklyView>();

            // Every team owned by the coverage gets a view, even a team with no schedules this
            // week, which then gets an empty schedule list.
            for (Team team : getCoverage().getOwnedTeams())
            {
                teamShifts.add(new GroupScheduleTeamWeeklyView(team, getSchedulesForTeam(team), getOrgTimeZone(), getLoggedInOrgId()));
            }

            Collections.sort(teamShifts);
        }

        return teamShifts;
    }

    public GroupScheduleTeamWeeklyView getTeamShift(int index)
    {
        return getTeamShifts().get(index);
    }

    public HashMap<Integer, List<GroupScheduleShiftView>> getScheduleShifts()
    {
        // Keys 0 to n-1 hold the shifts of the n recurring schedules in sorted schedule order; key
        // n holds all one-time shifts of the week merged into one sorted list. With 2 recurring
        // and 3 one-time schedules the keys are 0, 1 and 2, where 2 has every one-time shift.
        if (scheduleShifts == null)
        {
            scheduleShifts = new HashMap<Integer, List<GroupScheduleShiftView>>();

            Integer i = 0;
            for (CoverageTimeframe schedule : getRecurringSchedules())
            {
                List<GroupScheduleShiftView> shifts = new ArrayList<GroupScheduleShiftView>();

                for (DateRange shift : schedule.getPeriodDateRanges())
                {
                    shifts.add(new GroupScheduleShiftView(schedule, shift, getOrgTimeZone(), getCoverage(), getLoggedInOrgId()));
                }

                Collections.sort(shifts);

                scheduleShifts.put(i++, shifts);
            }

            //Merge all one time schedule shifts into single list
            List<GroupScheduleShiftView> shifts = new ArrayList<GroupScheduleShiftView>();
            for (CoverageTimeframe schedule : getOneTimeSchedules())
            {
                for (DateRange shift : schedule.getPeriodDateRanges())
                {
                    shifts.add(new GroupScheduleShiftView(schedule, shift, getOrgTimeZone(), getCoverage(), getLoggedInOrgId()));
                }
            }
            Collections.sort(shifts);
            // The one-time entry is always added, even when empty, so the map holds at least one
            // entry once it is built.
            scheduleShifts.put(i++, shifts);
        }

        return scheduleShifts;
    }

    public List<GroupScheduleShiftView> getShifts(int index)
    {
        if (getScheduleShifts().isEmpty())
        {
            return new ArrayList<GroupScheduleShiftView>();
        }

        // An index with no entry makes HashMap.get return null rather than an empty list.
        return getScheduleShifts().get(index);
    }

    public List<GroupScheduleCoalesecedWeeklyView> getScheduleViews()
    {
        if (coalesecedWeeklyShifts == null)
        {
            // The order matches getScheduleShifts: one view per recurring schedule, then a single
            // view combining all one-time schedules last, so index i means the same schedule in
            // both.
            coalesecedWeeklyShifts = new ArrayList<GroupScheduleCoalesecedWeeklyView>();

            for (CoverageTimeframe schedule : getRecurringSchedules())
            {
                coalesecedWeeklyShifts.add(new GroupScheduleCoalesecedWeeklyView(schedule, getOrgTimeZone(), getCoverage(), getLoggedInOrgId()));
            }

            coalesecedWeeklyShifts.add(new GroupOneTimeSchedulesCoalesecedWeeklyView(getOneTimeSchedules(), getOrgTimeZone(), getCoverage(), getLoggedInOrgId()));
        }

        return coalesecedWeeklyShifts;
    }

    public GroupScheduleCoalesecedWeeklyView getScheduleView(int index)
    {
        return getScheduleViews().get(index);
    }

    //get a map of recuring schedules and one-time schedules.
    public HashMap<Integer, List<GroupScheduleShiftView>> getAllScheduleShifts()
    {
        if (allScheduleShifts == null)
        {
            // Unlike getScheduleShifts, every schedule, one-time included, gets its own entry
            // keyed by its position in the sorted list, matching the indexes of
            // getAllScheduleViews. With no schedules the map stays empty.
            allScheduleShifts = new HashMap<Integer, List<GroupScheduleShiftView>>();

            Integer i = 0;
            for (CoverageTimeframe schedule : getSchedules())
            {
                List<GroupScheduleShiftView> shifts = new ArrayList<GroupScheduleShiftView>();

                for (DateRange shift : schedule.getPeriodDateRanges())
                {
                    shifts.add(new GroupScheduleShiftView(schedule, shift, getOrgTimeZone(), getCoverage(), getLoggedInOrgId()));
                }

                Collections.sort(shifts);

                allScheduleShifts.put(i++, shifts);
            }
        }

        return allScheduleShifts;
    }

    public List<GroupScheduleShiftView> getAllScheduleShifts(int index)
    {
        if (getAllScheduleShifts().isEmpty())
        {
            // The empty check covers a week with no schedules; an index past the last entry still
            // returns null.
            return new ArrayList<GroupScheduleShiftView>();
        }

        return getAllScheduleShifts().get(index);
    }

    public List<GroupScheduleCoalesecedWeeklyView> getAllScheduleViews()
    {
        if (allCoalesecedShifts == null)
        {
            // One summary view per schedule in sorted order, recurring and one-time alike,
            // matching the keys of getAllScheduleShifts.
            allCoalesecedShifts = new ArrayList<GroupScheduleCoalesecedWeeklyView>();

            for (CoverageTimeframe schedule : getSchedules())
            {
                allCoalesecedShifts.add(new GroupScheduleCoalesecedWeeklyView(schedule, getOrgTimeZone(), getCoverage(), getLoggedInOrgId()));
            }
        }

        return allCoalesecedShifts;
    }

    public GroupScheduleCoalesecedWeeklyView getAllScheduleView(int index)
    {
        return getAllScheduleViews().get(index);
    }

    public List<GroupScheduleMemberWeeklyView> getAllScheduleMemberViews()
    {

        if (allScheduleMemberViews == null)
        {

            // This early return does not cache its result, so while the count stays over the limit
            // every call checks again and returns a new empty list.
            if (getAllMembersCount() > FILTER_BY_MEMEBER_MAX_COUNT)
            {
                return new ArrayList<GroupScheduleMemberWeeklyView>();
            }

            allScheduleMemberViews = new ArrayList<GroupScheduleMemberWeeklyView>();

            for (GroupableRecipient recipient : getAllMembers())
            {
                // Each member gets a view built from every schedule they work in this week.
                allScheduleMemberViews.add(new GroupScheduleMemberWeeklyView(recipient, getSchedulesForMember(recipient), getOrgTimeZone(), getLoggedInOrgId()));
            }

            Collections.sort(allScheduleMemberViews);
        }

        return allScheduleMemberViews;
    }

    public GroupScheduleMemberWeeklyView getScheduleMemberView(int index)
    {
        return getAllScheduleMemberViews().get(index);
    }

    public GroupScheduleMemberWeeklyView getScheduleMemberView()
    {
        String id = getCurrentRecipientId();

        if (id != null)
        {
            // The id must be numeric; Long.valueOf throws NumberFormatException otherwise.
            long recipientId = Long.valueOf(id);
            for (GroupScheduleMemberWeeklyView view : getAllScheduleMemberViews())
            {
                if (view.getRecipient().getId() == recipientId)
                {
                    return view;
                }
            }
        }

        // A null id or a recipient missing from the member views (including when the member limit
        // was exceeded) gives an empty member view, never null.
        return new GroupScheduleMemberWeeklyView();
    }

    public Set<GroupableRecipient> getAllMembers()
    {
        // Workers are collected into a HashSet, so someone on several schedules appears once.
        Set<GroupableRecipient> members = new HashSet<GroupableRecipient>();

        for (CoverageTimeframe schedule : getSchedules())
        {
            members.addAll(schedule.getWorkers());
        }

        return members;
    }

    public int getAllMembersCount()
    {
        // Counts are summed per schedule, so a member on two schedules counts twice; the total can
        // exceed getAllMembers().size() and therefore triggers the member limit sooner.
        int count = 0;
        for (CoverageTimeframe schedule : getSchedules())
        {
            count += schedule.getMemberCount();
        }

        return count;
    }

    protected Set<CoverageTimeframe> getSchedulesForMember(GroupableRecipient recipient)
    {
        Set<CoverageTimeframe> schedules = new HashSet<CoverageTimeframe>();
        for (CoverageTimeframe schedule : getSchedules())
        {
            if (schedule.hasWorker(recipient))
            {
                schedules.add(schedule);
            }
        }

        return schedules;
    }

    protected List<CoverageTimeframe> getSchedulesForTeam(Team team)
    {
        List<CoverageTimeframe> schedules = new ArrayList<CoverageTimeframe>();

        // A null team gives an empty list rather than matching the schedules that have no worker
        // team.
        if (team == null)
        {
            return schedules;
        }

        for (CoverageTimeframe schedule : getSchedules())
        {
            if (schedule.getWorkerTeam() != null && schedule.getWorkerTeam().equals(team))
            {
                schedules.add(schedule);
            }
        }

        return schedules;
    }

    public ArrayList<Date> getDaysOfWeek()
    {
        ArrayList<Date> dates = new ArrayList<Date>();

        // The loop works on a clone so startDate is not moved. With startDate at Monday 00:00 and
        // endDate at the next Monday 00:00 it adds Monday to Sunday, 7 dates, stopping when the
        // clone equals endDate. The do-while always adds at least the start date.
        Calendar start = (Calendar) startDate.clone();

        do
        {
            dates.add(start.getTime());

            start.add(Calendar.DATE, 1);
        } while (start.before(endDate));

        return dates;
    }

    public void setDate(Calendar date)
    {
        super.setDate(date);

        // Without a coverage the date changes but nothing is reloaded. This path passes false as a
        // third argument, unlike the other reload paths.
        if (getCoverage() != null)
            setSchedules(getCoverage().getSchedulesForWeekOf(getDate(), getTimeZone(), false));
    }

    public void setPreviousDate()
    {
        // Steps back one whole week, recomputes the week bounds from the new date, and reloads.
        // The attached monthly view is moved to the same date so both stay in step.
        getCalendar().add(Calendar.DATE, -7);
        setDateRange(getDate());

        setSchedules(this.getCoverage().getSchedulesForWeekOf(getDate(), getTimeZone()));

        if (getMonthlyScheduleView() != null)
        {
            getMonthlyScheduleView().setDateRange(getDate());
            getMonthlyScheduleView().setSchedules(this.getCoverage().getCoalescedDailySchedulesForMonthOf(getDate(), getTimeZone()));
        }
    }

    public void setNextDate()
    {
        // Same steps as setPreviousDate, seven days forward.
        getCalendar().add(Calendar.DATE, 7);
        setDateRange(getDate());

        setSchedules(this.getCoverage().getSchedulesForWeekOf(getDate(), getTimeZone()));

        if (getMonthlyScheduleView() != null)
        {
            getMonthlyScheduleView().setDateRange(getDate());
            getMonthlyScheduleView().setSchedules(this.getCoverage().getCoalescedDailySchedulesForMonthOf(getDate(), getTimeZone()));
        }
    }

    protected void setDateRange(Date threshold)
    {
        //start date is always the calendar's first day of the week.
        startDate.setTime(threshold);
        // The week bounds follow the calendar's own first day of week. With Sunday (1) first, the
        // end day is 7, Saturday, and the extra day below moves endDate to the next Sunday at
        // midnight, an exclusive end seven days after the start.
        int weekStartDay = startDate.getFirstDayOfWeek();
        int weekEndDay = weekStartDay + 6;

        startDate.set(Calendar.DAY_OF_WEEK, weekStartDay);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        endDate.setTime(threshold);
        endDate.set(Calendar.DAY_OF_WEEK, weekEndDay);
        // Adding one day after selecting the last weekday makes endDate the start of the following
        // week, which getDaysOfWeek relies on as its stop bound.
        endDate.add(Calendar.DAY_OF_WEEK, 1);

        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);
    }


    public String toXML(DateRange shift)
    {
        Element rootEl = new Element("schedule-shift-description");

        // create the coverage element.
        Element coverageEl = new Element("coverage");

        // The shift is rendered in the view's time zone, and removeContent detaches its children,
        // as JDOM requires before content can be added under a new parent.
        coverageEl.addContent(shift.toDocument(getTimeZone()).removeContent());

        rootEl.addContent(coverageEl);

        Document document = new Document();
        document.setRootElement(rootEl);

        return JDOMUtility.getXMLOutputter(false).outputString(document);
    }


    //methods to manage the toggling of weekly schedule view.
    public void setScheduleViewExpandedMap(HashMap<String, Boolean> expandedMap)
    {
        this.scheduleViewExpandedMap = expandedMap;
    }

    public HashMap<String, Boolean> getScheduleViewExpandedMap()
    {
        // Created lazily, so callers always get a map they can write toggle state into.
        if (this.scheduleViewExpandedMap == null)
            this.scheduleViewExpandedMap = new HashMap<String, Boolean>();

        return this.scheduleViewExpandedMap;
    }

    public Boolean isScheduleViewGlobalExpanded()
    {
        // Only schedule views that have shifts and an entry in the map count. All counted entries
        // expanded, or none at all, gives false; all collapsed with at least one entry gives true;
        // a mix gives null. With entries true and false the result is null; with only false
        // entries it is true.
        boolean allExpanded = true;
        boolean allCollapsed = true;

        for (GroupScheduleCoalesecedWeeklyView schedule : getScheduleViews())
        {
            if (schedule.hasShifts())
            {
                Boolean expanded = getScheduleViewExpandedMap().get(String.valueOf(schedule.getScheduleId()));
                if (expanded != null)
                {
                    if (expanded)
                        allCollapsed = false;
                    else
                        allExpanded = false;
                }
            }
        }

        if (allExpanded)
            return false;

        if (allCollapsed)
            return true;

        return null;
    }

    //methods to manage the toggling of all weekly schedule view.
    public void setAllScheduleViewExpandedMap(HashMap<String, Boolean> expandedMap)
    {
        this.allScheduleViewExpandedMap = expandedMap;
    }

    public HashMap<String, Boolean> getAllScheduleViewExpandedMap()
    {
        // Created lazily, like the schedule view map.
        if (this.allScheduleViewExpandedMap == null)
            this.allScheduleViewExpandedMap = new HashMap<String, Boolean>();

        return this.allScheduleViewExpandedMap;
    }

    public Boolean isAllScheduleViewGlobalExpanded()
    {
        // Same three-way rule as isScheduleViewGlobalExpanded, read from the all-schedule map and
        // walking the getAllScheduleViews() list.
        boolean allExpanded = true;
        boolean allCollapsed = true;

        for (GroupScheduleCoalesecedWeeklyView schedule : getAllScheduleViews())
        {
            if (schedule.hasShifts())
            {
                Boolean expanded = getAllScheduleViewExpandedMap().get(String.valueOf(schedule.getScheduleId()));
                if (expanded != null)
                {
                    if (expanded)
                        allCollapsed = false;
                    else
                        allExpanded = false;
                }
            }
        }

        if (allExpanded)
            return false;

        if (allCollapsed)
            return true;

        return null;
    }


    //methods to manage the toggling of weekly member view.
    public void setMemberViewExpandedMap(HashMap<String, Boolean> expandedMap)
    {
        this.memberViewExpandedMap = expandedMap;
    }

    public HashMap<String, Boolean> getMemberViewExpandedMap()
    {
        // Created lazily, like the schedule view maps.
        if (this.memberViewExpandedMap == null)
            this.memberViewExpandedMap = new HashMap<String, Boolean>();

        return this.memberViewExpandedMap;
    }

    public Boolean isMemberViewGlobalExpanded()
    {
        // Same three-way rule over member views, looking each one up by its recipient id; members
        // without an entry do not affect the result. When the member limit is exceeded there are
        // no views, so the result is false.
        boolean allExpanded = true;
        boolean allCollapsed = true;

        for (GroupScheduleMemberWeeklyView member : getAllScheduleMemberViews())
        {
            Boolean expanded = getMemberViewExpandedMap().get(String.valueOf(member.getRecipient().getId()));
            if (expanded != null)
            {
                if (expanded)
                    allCollapsed = false;
                else
                    allExpanded = false;
            }
        }

        if (allExpanded)
            return false;

        if (allCollapsed)
            return true;

        return null;
    }

    private List<CoverageTimeframe> getRecurringSchedules()
    {
        // The list is rebuilt from getSchedules() on every call and keeps the sorted schedule
        // order.
        ArrayList<CoverageTimeframe> recurringSchedules = new ArrayList<CoverageTimeframe>();
        for (CoverageTimeframe schedule : getSchedules())
        {
            if (!schedule.isOneTimeSchedule())
                recurringSchedules.add(schedule);

        }
        return recurringSchedules;
    }

    private List<CoverageTimeframe> getOneTimeSchedules()
    {
        ArrayList<CoverageTimeframe> onetimeSchedules = new ArrayList<CoverageTimeframe>();
        for (CoverageTimeframe schedule : getSchedules())
        {
            // The week bounds are copied field by field (year, day of year, hour, minute, second)
            // into calendars in getTimeZone(). The same wall-clock week is therefore read in the
            // view's zone, whatever zone startDate and endDate use.
            Calendar startCal = Calendar.getInstance(getTimeZone());
            startCal.set(Calendar.YEAR, startDate.get(Calendar.YEAR));
            startCal.set(Calendar.DAY_OF_YEAR, startDate.get(Calendar.DAY_OF_YEAR));
            startCal.set(Calendar.HOUR_OF_DAY, startDate.get(Calendar.HOUR_OF_DAY));
            startCal.set(Calendar.MINUTE, startDate.get(Calendar.MINUTE));
            startCal.set(Calendar.SECOND, startDate.get(Calendar.SECOND));
            Calendar endCal = Calendar.getInstance(getTimeZone());
            endCal.set(Calendar.YEAR, endDate.get(Calendar.YEAR));
            endCal.set(Calendar.DAY_OF_YEAR, endDate.get(Calendar.DAY_OF_YEAR));
            endCal.set(Calendar.HOUR_OF_DAY, endDate.get(Calendar.HOUR_OF_DAY));
            endCal.set(Calendar.MINUTE, endDate.get(Calendar.MINUTE));
            endCal.set(Calendar.SECOND, endDate.get(Calendar.SECOND));
            // A one-time schedule is kept only if it has a shift inside this week's bounds;
            // recurring schedules are never returned here.
            if (schedule.isOneTimeSchedule() && schedule.hasShiftInRange(startCal.getTime(), endCal.getTime()))
            {
                onetimeSchedules.add(schedule);
            }
        }
        return onetimeSchedules;
    }

    public MonthlyScheduleView getMonthlyScheduleView()
    {
        return monthlyScheduleView;
    }

    public void setMonthlyScheduleView(MonthlyScheduleView monthlyScheduleView)
    {
        this.monthlyScheduleView = monthlyScheduleView;
    }

    public void updateWeekWithImageURI(String imageURI)
    {
        // Splitting on slashes, "/a/b/c/d/weekly_button_3" yields six parts, the first of them
        // empty, and the last part carries the week. Any other part count or last part is ignored
        // silently.
        String[] inputs = imageURI.split("\\/");
        if (inputs.length == 6 && !StringUtility.isEmptyString(inputs[5]) && inputs[5].startsWith("weekly_button_"))
        {
            //ex: weekly_button_3; the single digit after the prefix is the week of the month.
            this.setCalendarWeek(Integer.valueOf(inputs[5].substring(14, 15)));
        }
    }

    public void setCalendarWeek(int week)
    {
        // Unlike setPreviousDate and setNextDate, this leaves the monthly view's date and
        // schedules unchanged.
        getCalendar().set(Calendar.WEEK_OF_MONTH, week);
        setDateRange(getDate());

        setSchedules(this.getCoverage().getSchedulesForWeekOf(getDate(), getTimeZone()));
    }

    public SortedSet<DateRange> getDateRangesForGapBar()
    {
        if (dateRangesForGapBar == null)
        {
            // With nothing stored, a new empty set is returned without being saved, so callers
            // never get null.
            return new TreeSet<DateRange>();
        }
        return dateRangesForGapBar;
    }

    public void setDateRangesForGapBar(SortedSet<DateRange> dateRangesForGapBar)
    {
        // The given ranges are merged with the ranges already stored rather than replacing them.
        this.dateRangesForGapBar = normalizer.addDateRanges(this.getDateRangesForGapBar(), dateRangesForGapBar);
    }

    public void setDateRangesForGapBar(SortedSet<DateRange> ranges, TimeZone timezone)
    {
        // The new ranges are normalized first; each of them is then adjusted as a new
        // DateRangeImpl built from it, not in place, before passing through the merging setter
        // above.
        SortedSet<DateRange> dateRangesForGapBar = normalizer.addDateRanges(new TreeSet<DateRange>(), ranges);
        SortedSet<DateRange> gapbarRanges = new TreeSet<DateRange>();

        // Undo the DST adjustment of each range for the gap bar
        for (DateRange range : dateRangesForGapBar)
        {
            DateRangeImpl originalRange = new DateRangeImpl(range);
            DateUtil.getInstance().unadjustDateRangeForDST(originalRange, timezone);
            gapbarRanges.add(originalRange);
        }
        this.setDateRangesForGapBar(gapbarRanges);
    }

    /**
     * The sorted copy of the week's schedules; every cached view list below is derived from it.
     */
    protected List<CoverageTimeframe> schedules;


    /**
     * Zone chosen for the coverage; compared with the coverage's own zone by getCoverageTimeZone.
     */
    protected OrgTimeZone coverageTimeZone;
    /**
     * Toggle state keyed by schedule id, read by isScheduleViewGlobalExpanded.
     */
    private HashMap<String, Boolean> scheduleViewExpandedMap;
    private HashMap<String, Boolean> memberViewExpandedMap;
    private HashMap<String, Boolean> allScheduleViewExpandedMap;
    private MonthlyScheduleView monthlyScheduleView;

    /**
     * Accumulated gap bar ranges, fed by getAllShifts, with the DST adjustment undone.
     */
    private SortedSet<DateRange> dateRangesForGapBar;

    /**
     * Caches filled lazily by their getters and reset together by setSchedules; null means the
     * cache must be rebuilt on next access.
     */
    protected List<GroupScheduleShiftView> allShifts;
    protected List<GroupScheduleTeamWeeklyView> teamShifts;
    protected HashMap<Integer, List<GroupScheduleShiftView>> scheduleShifts;
    protected List<GroupScheduleCoalesecedWeeklyView> coalesecedWeeklyShifts;
    protected HashMap<Integer, List<GroupScheduleShiftView>> allScheduleShifts;
    protected List<GroupScheduleCoalesecedWeeklyView> allCoalesecedShifts;
    protected List<GroupScheduleMemberWeeklyView> allScheduleMemberViews;

}
