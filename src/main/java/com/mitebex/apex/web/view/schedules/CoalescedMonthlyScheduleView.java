/*
 * Monthly schedule view that merges several groups. For every day of the month containing
 * startDate it asks each group for its coalesced timeframe and collects the non-null results into
 * one set per day. The constructor and the month navigation methods rebuild that list through
 * setSchedules after the window has moved, and navigation reads the stored coverages list.
 */
package com.mitebex.apex.web.view.schedules;

import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.TeamService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * A view of coalesced coverage information to make presentation easier.
 * 
 */
@SuppressWarnings("serial")
public class CoalescedMonthlyScheduleView extends MonthlyScheduleView {
    private List<Group> coverages;

    public CoalescedMonthlyScheduleView() {
        super();
    }

    public CoalescedMonthlyScheduleView(Calendar date, PersonService personService, TeamService teamService, List<Group> coverages, OrgTimeZone orgTz, long loggedInOrgId) {
        super(date, personService, teamService, orgTz, loggedInOrgId);
        // coverages is stored before the schedules are built because the navigation methods later
        // reuse this field.
        setCoverages(coverages);
        setSchedules(getCoalescedSchedules(coverages));
    }

    public List<Group> getCoverages() {
        return coverages;
    }
    
    public void setCoverages(List<Group> coverages) {
        this.coverages = coverages;
    }
   
    /**
     * called by constructor
     * 
     * @param coverages groups
     * @return list of coalesced schedules for the group
     */
    public List<Set<CoverageTimeframe>> getCoalescedSchedules(List<Group> coverages) {
        // Works on a copy of startDate, so setDateRange must have run first, and startDate itself
        // is left unchanged. The result is indexed by day minus one, so a 30-day month gives 30
        // sets with index 0 for day 1.
        Calendar monthCalendar = (Calendar) startDate.clone();
        int firstDayOfMonth = 1;
        int lastDayOfMonth = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<Set<CoverageTimeframe>> monthSchedules = new ArrayList<Set<CoverageTimeframe>>();

        monthCalendar.set(Calendar.DAY_OF_MONTH, firstDayOfMonth);
        
        for (int day = firstDayOfMonth; day <= lastDayOfMonth; day++) {
            Set<CoverageTimeframe> schedulesForDay = new HashSet<CoverageTimeframe>();
            
            for (Group coverage : coverages) {
                // The view's time zone takes precedence; a group's own zone is used only when the
                // view has none.
                TimeZone tz = getTimeZone();
                if (tz == null) { 
                    tz = coverage.getTimezone().getTimeZone();
                }
                CoverageTimeframe schedule = coverage.getCoalescedScheduleForDayOf(monthCalendar.getTime(), tz);
                if (schedule != null) { 
                    // Kept in a HashSet, so timeframes that are equal appear once for the day.
                    schedulesForDay.add(schedule);
                }
            }
            
            monthSchedules.add(schedulesForDay);            
            monthCalendar.add(Calendar.DAY_OF_MONTH, 1);
         }
        return monthSchedules;
    }
    
    @Override
    public void setPreviousDate() {
        getCalendar().add(Calendar.MONTH, -1);
        // The range is recomputed before rebuilding because getCoalescedSchedules reads startDate.
        setDateRange(getDate());
        setSchedules(getCoalescedSchedules(coverages));
    }

    @Override
    public void setNextDate() {
        getCalendar().add(Calendar.MONTH, 1);
        setDateRange(getDate());
        setSchedules(getCoalescedSchedules(coverages));
    }
}
