/*
 * Shows one person's week within a coverage group. The group's timeframes for the week are loaded
 * as in GroupScheduleWeeklyView, and every read then keeps only the timeframes where the person is
 * a worker. Both setSchedules overrides do nothing while coverage or user is null, so the
 * constructor sets the user first and loads the week afterwards. The shift list is cached on first
 * use, while the date ranges are recomputed on every call.
 */
package com.mitebex.apex.web.view.schedules;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.services.MSPUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A modified version of GroupScheduleWeeklyView that filters and displays
 * only sessions for a particular Person.  This view extracts the particular
 * Person's sessions from a Group in order to display their weekly view.
 */
public class UserScheduleWeeklyView
    extends GroupScheduleWeeklyView {


    private Person user; //The person for whom this weekly view is being displayed.


    /**
     * Constructor.
     *
     * @param date
     * @param user
     * @param group
     * @param tz
     * @param loggedInOrgId
     */
    public UserScheduleWeeklyView(Calendar date, Person user, Group group,
        OrgTimeZone tz, long loggedInOrgId) {
        super(date, group, tz, loggedInOrgId);
        setUser(user);
        // Loads every timeframe of the coverage for the week and stores them unsorted; filtering
        // by user happens only when they are read.
        Set<CoverageTimeframe> coverages = getCoverage().getSchedulesForWeekOf(getDate(),
                                                                               getTimeZone(), false);
        setSchedules(coverages, false);

    }


    public Person getUser() {
        return user;
    }

    public void setUser(Person user) {
        this.user = user;
    }

    /**
     * @see com.mitebex.apex.web.view.schedules.GroupScheduleWeeklyView#setSchedules(java.util.Collection)
     */
    @Override
    public void setSchedules(Collection<CoverageTimeframe> schedules) {
        // A call made before both coverage and user exist is dropped, and the earlier schedules
        // stay in place.
        if ((getCoverage() != null) && (getUser() != null)) {
            super.setSchedules(schedules);
        }
    }

    /**
     * @see com.mitebex.apex.web.view.schedules.GroupScheduleWeeklyView#setSchedules(java.util.Collection, boolean)
     */
    @Override
    public void setSchedules(Collection<CoverageTimeframe> schedules, boolean sortCoverages) {
        if ((getCoverage() != null) && (getUser() != null)) {
            super.setSchedules(schedules, sortCoverages);
        }
    }

    /**
     * Builds and caches the shift list as a side effect.
     */
    public boolean hasShifts() {
        return !getAllShifts().isEmpty();
    }

    /**
     * An implementation that gets date ranges for a particular worker in Coverage's.
     *
     * @see com.mitebex.apex.web.view.schedules.GroupScheduleWeeklyView#getCoalescedDateRangesWithGaps()
     */
    @Override
    public SortedSet<DateRange> getCoalescedDateRangesWithGaps() {
        // Passing null skips collecting the raw period ranges.
        return getCoalescedDateRangesWithGaps(null);
    }


    /**
     * This method returns the coalesced period-date ranges, with the gaps between them,
     * for the schedules that the user works on.
     *
     * @param schedulePeriodDateRanges if non-null, collects all the period-date ranges of
     *                                 the user's schedules
     * @return The coalesced date ranges with gaps
     */
    public SortedSet<DateRange> getCoalescedDateRangesWithGaps(SortedSet<DateRange> schedulePeriodDateRanges) {
        SortedSet<DateRange> ranges = new TreeSet<DateRange>();

        if (getSchedules() != null) {
            for (CoverageTimeframe schedule : getSchedules()) {

                // Only timeframes worked by the user contribute ranges.
                if (schedule.hasWorker(getUser())) {
                    // With a collector, each timeframe's ranges are added to it, and the whole
                    // accumulated collector is then merged into ranges. Anything the caller put in
                    // the collector beforehand is therefore merged as well.
                    if (schedulePeriodDateRanges != null) {
                        SortedSet<DateRange> tempPeriodDateRanges = schedule.getPeriodDateRanges();
                        schedulePeriodDateRanges.addAll(tempPeriodDateRanges);
                        ranges = normalizer.addDateRanges(ranges, schedulePeriodDateRanges);
                    }
                    else {
                        ranges = normalizer.addDateRanges(ranges, schedule.getPeriodDateRanges());
                    }
                }
            }
        }
        // An empty schedule list returns the empty set. Otherwise the first timeframe fills in the
        // gaps between the merged ranges.
        if (getSchedules().isEmpty()) {
            return ranges;
        }
        else {
            // fill in the gaps between the coalesced date ranges
            return getSchedules().get(0).getDateRangesWithGaps(ranges);
        }
    }

    /**
     * This method iterates through all the shifts of the user within this
     * weekly schedule view and builds a sorted list of them, then returns them.
     * The list is built on the first call and reused afterwards.
     *
     * @return A sorted list of all the user's shifts for this weekly view.
     */
    @Override
    public List<GroupScheduleShiftView> getAllShifts() {
        // Only the first call builds the list; later calls return that same list.
        if (allShifts == null) {
            allShifts = new ArrayList<GroupScheduleShiftView>();

            for (CoverageTimeframe schedule : getSchedules()) {
                if (schedule.hasWorker(getUser())) {

                    SortedSet<DateRange> periodDateRanges = schedule.getPeriodDateRanges();
                    // Each worked timeframe's ranges are also registered for the gap bar, in that
                    // timeframe's own zone.
                    setDateRangesForGapBar(periodDateRanges, schedule.getTimeZone().getTimeZone());

                    for (DateRange shift : periodDateRanges) {
                        allShifts.add(new GroupScheduleShiftView(schedule, shift,
                                                                 getOrgTimeZone(), schedule.getOwner(), getLoggedInOrgId()));
                    }

                }
            }
            // Sorted by the natural ordering of GroupScheduleShiftView, so shifts from different
            // timeframes interleave.
            Collections.sort(allShifts);
        }
        return allShifts;
    }

    @Override
    public String getCoverageName() {
        String coverageName = super.getCoverageName();
        // When the coverage belongs to an organization other than the user's, MSPUtility adds the
        // owning organization's name. This reads the user field directly, so user must be set.
        if (getCoverage().getOrganization().getId() != user.getOrganization().getId()) {
            // include the owning org of this coverage
            coverageName = MSPUtility.generateMSPName(coverageName, getCoverage().getOrganization().getName());
        }
        return coverageName;
    }
}
