/*
 * Weekly view that stacks one UserScheduleWeeklyView per group for a single user; the week runs
 * from the first day of the week at midnight to the same time seven days later. The per-group
 * views are built lazily from the shared calendar and cached, and every change to groups, date or
 * week drops that cache and the gap-bar accumulator so both are rebuilt for the new window.
 * Gap-bar ranges are gathered in two steps: getCoalescedDateRangesWithGapsForSchedule, called for
 * each group, merges that group's ranges into coalescedDateRangesForGapBar, and
 * getDateRangesWithGapsForGapBar then combines that accumulator with every view's own gap-bar
 * ranges.
 */
package com.mitebex.apex.web.view.schedules;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRangeNormalizer;
import com.mitebex.apex.model.time.DateRangeNormalizerImpl;
import com.mitebex.apex.model.time.Group;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 
 * A view of coverage information to make presentation easier.
 * 
 */
@SuppressWarnings("serial")
public class CoalescedWeeklyScheduleView extends AbstractScheduleView {

    private List<Group> groups;
    private Person user;
    /**
     * Hides the inherited normalizer field of the same name; both are taken from
     * DateRangeNormalizerImpl.getInstance().
     */
    protected final DateRangeNormalizer normalizer = DateRangeNormalizerImpl.getInstance();
    /**
     * Expanded state per key, created empty on first read.
     */
    private HashMap<String, Boolean> scheduleViewExpandedMap;
    /**
     * Accumulator filled by getCoalescedDateRangesWithGapsForSchedule and reset to null whenever
     * the week or the groups change.
     */
    private SortedSet<DateRange> coalescedDateRangesForGapBar;
    private List<UserScheduleWeeklyView> allScheduleViews;
    
    public CoalescedWeeklyScheduleView()  {
        super();
    }
    
    public CoalescedWeeklyScheduleView(Calendar date, List<Group> groups, Person user, long loggedInOrgId) {
        // Uses the user's preferred time zone as the view's time zone.
        this(date, groups, user, user.getPreferredTimezone(), loggedInOrgId);
    }
    
    public CoalescedWeeklyScheduleView(Calendar date, List<Group> groups, Person user, OrgTimeZone orgTz, long loggedInOrgId) {
        // super calls setDate, which here also clears both caches. startDate and endDate are
        // computed from the date as given, before the calendar is moved to Sunday below, and
        // because the Calendar is held by reference that move also changes the caller's object.
        super(date, orgTz, loggedInOrgId);
        setUser(user);
        setGroups(groups);
        
        // start the view on Sunday
        getCalendar().set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    }
    
    public Person getUser() {
        return user;
    }

    public void setUser(Person user) {
        this.user = user;
    }

    public List<Group> getGroups() {
        return groups;
    }
    
    public void setGroups(List<Group> groups) {
        this.groups = groups;
        allScheduleViews = null;
        coalescedDateRangesForGapBar = null;
    }
    
    /**
     * 
     * @return true if current user can view at least one schedule
     */
    public boolean hasSchedules() {
        List<UserScheduleWeeklyView> views = getAllScheduleViews();
        for (UserScheduleWeeklyView view : views) {
            if (view.hasSchedules()) {
                return true;
            }
        }
        return false;
    }
    
    public List<UserScheduleWeeklyView> getAllScheduleViews() {
        // Built once per window; each view gets the same calendar object, the user, its group, and
        // this view's time zone and org id.
        if (allScheduleViews == null) {
            allScheduleViews = new ArrayList<UserScheduleWeeklyView>();
            
            for (Group group : getGroups()) {
                allScheduleViews.add(new UserScheduleWeeklyView(getCalendar(), getUser(), group, getOrgTimeZone(), getLoggedInOrgId()));
            }
        }
        return allScheduleViews;
    }

    public UserScheduleWeeklyView getScheduleView(int index) {
        // Indexes follow the order of getGroups().
        return getAllScheduleViews().get(index);
    }
    
    /**
     * 
     * @return a list of all days of the week shown
     */
    public ArrayList<Date> getDaysOfWeek() {
        ArrayList<Date> dates = new ArrayList<Date>();
        
        // Clones so the window itself is not advanced; with a midnight-to-midnight week this
        // yields seven dates, the last being the day before endDate.
        Calendar start = (Calendar) startDate.clone();
        
        do {
            dates.add(start.getTime());
            start.add(Calendar.DAY_OF_WEEK, 1);
        } while (start.before(endDate));
        
        return dates;
    }
    
    /**
     * Sets the start and end date to the week containing the threshold.
     * 
     * @param threshold date to anchor view
     */
    @Override
    protected void setDateRange(Date threshold) {
        startDate.setTime(threshold);
        
        // Example with Sunday as first day of week (1): weekEndDay is 7, so a Wednesday threshold
        // gives startDate at Sunday 00:00, and endDate moves to Saturday and then one day on to
        // the following Sunday 00:00.
        int weekStartDay = startDate.getFirstDayOfWeek();
        int weekEndDay = weekStartDay + 6;
        
        startDate.set(Calendar.DAY_OF_WEEK, weekStartDay);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        
        endDate.setTime(threshold);
        endDate.set(Calendar.DAY_OF_WEEK, weekEndDay);
        // Adding a day after jumping to the last weekday makes endDate an exclusive end and the
        // window exactly seven days long.
        endDate.add(Calendar.DAY_OF_WEEK, 1);
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);
        endDate.set(Calendar.SECOND, 0);
        endDate.set(Calendar.MILLISECOND, 0);
    }
    
    @Override
    public void setDate(Calendar date) {
        super.setDate(date);
        // Clears the caches after super.setDate has moved the window, so the next read builds
        // views for the new week.
        allScheduleViews = null;
        coalescedDateRangesForGapBar = null;
    }

    @Override
    public void setPreviousDate() {
        // Moves the anchor by a whole week and recomputes the window from it; clearing the caches
        // afterwards forces views and gap ranges to be rebuilt for the new week.
        getCalendar().add(Calendar.DAY_OF_MONTH, -7);
        setDateRange(getDate());
        allScheduleViews = null;
        coalescedDateRangesForGapBar = null;
    }

    @Override
    public void setNextDate() {
        getCalendar().add(Calendar.DAY_OF_MONTH, 7);
        setDateRange(getDate());
        allScheduleViews = null;
        coalescedDateRangesForGapBar = null;
    }
    
    /**
     * We group together schedule periods to gives hour gaps in between opening the context and closing. This will give us our day context
     * days.
     * @return date ranges for context bars on coalesced view
     */
    public SortedSet<DateRange> getCoalescedDateRangesWithGaps() {
        SortedSet<DateRange> coalescedRanges = new TreeSet<DateRange>();

        // Unions every period range of every shift in every view. Gaps are then added through the
        // first view's first schedule; if that view has no schedules, the merged ranges are
        // returned without gaps.
        if (getAllScheduleViews() != null && !getAllScheduleViews().isEmpty()) {
            for (UserScheduleWeeklyView userView : getAllScheduleViews()) {
                for (GroupScheduleShiftView schedule : userView.getAllShifts()) {
                    coalescedRanges = normalizer.addDateRanges(coalescedRanges, schedule.getSchedule().getPeriodDateRanges());
                }
            }
            
            if (getAllScheduleViews().get(0).getSchedules().size() > 0) {
                return getAllScheduleViews().get(0).getSchedules().get(0).getDateRangesWithGaps(coalescedRanges);
            }
        }
        return coalescedRanges;
    }
    
    public void setScheduleViewExpandedMap(HashMap<String, Boolean> expandedMap) {
        scheduleViewExpandedMap = expandedMap;
    }
    
    public HashMap<String, Boolean> getScheduleViewExpandedMap() {
        if (scheduleViewExpandedMap == null) {
            scheduleViewExpandedMap = new HashMap<String, Boolean>();
        }
        return scheduleViewExpandedMap;
    }
    
    /**
     * Looks at the expanded state of every group that has shifts. If no such group is collapsed then we return Boolean false. If
     * none is expanded then we return Boolean true.
     * 
     * If groups have varying states then we return Boolean null.
     * 
     * @return true, false, or null (for varying states)
     */
    public Boolean isScheduleViewGlobalExpanded() {
    	// Only views that have shifts and a recorded entry count: each expanded entry clears
    	// allCollapsed and each collapsed entry clears allExpanded. With no recorded entries
    	// allExpanded stays true and the result is false, while one expanded and one collapsed
    	// entry give null.
    	boolean allExpanded = true;
    	boolean allCollapsed = true;
    	
        for (UserScheduleWeeklyView schedule : getAllScheduleViews()) {
            if (schedule.hasShifts()) {
                Boolean expanded = getScheduleViewExpandedMap().get(String.valueOf(schedule.getCoverageId()));
                if (expanded != null) {
                    if (expanded) {
                        allCollapsed = false;
                    } else {
                        allExpanded = false;
                    }
                }
            }
        }
        
		if (allExpanded) { 
		    return false;
		}
		
		if (allCollapsed) { 
		    return true;
		}
		
		return null;
    }
    
    /**
     * @return date ranges for gap bar
     */
    public SortedSet<DateRange> getCoalescedDateRangesForGapBar() {
        if (coalescedDateRangesForGapBar == null) {
            // Returns a fresh empty set without storing it, so the field stays null until the
            // setter is used.
            return new TreeSet<DateRange>();
        }
        return coalescedDateRangesForGapBar;
    }

    public void setCoalescedDateRangesForGapBar(SortedSet<DateRange> coalescedDateRangesForGapBar) {
        this.coalescedDateRangesForGapBar = coalescedDateRangesForGapBar;
    }

    /**
     * We group together schedule periods to gives hour gaps in between opening the context and closing. This will give us our day context
     * days.
     * @param index index of view
     * @return date ranges
     */
    public SortedSet<DateRange> getCoalescedDateRangesWithGapsForSchedule(int index) {
        UserScheduleWeeklyView view = getAllScheduleViews().get(index);
        // This local hides the field; the view fills it as an output argument while returning its
        // own ranges with gaps.
        SortedSet<DateRange> coalescedDateRangesForGapBar = new TreeSet<DateRange>();
        SortedSet<DateRange> coalescedRanges = view.getCoalescedDateRangesWithGaps(coalescedDateRangesForGapBar);
        // Merges this group's gap-bar ranges into the accumulator, so calling this for each index
        // before getDateRangesWithGapsForGapBar collects the ranges of all groups.
        setCoalescedDateRangesForGapBar(normalizer.addDateRanges(getCoalescedDateRangesForGapBar(), coalescedDateRangesForGapBar));
        return coalescedRanges;
    }

    /**
     * @return GapBar ranges
     */
    public SortedSet<DateRange> getDateRangesWithGapsForGapBar() {
        SortedSet<DateRange> coalescedDateRanges = new TreeSet<DateRange>();
        
        if (getAllScheduleViews() != null && getAllScheduleViews().size() > 0) {
            if (getAllScheduleViews().get(0).getSchedules().size() > 0) {
                // Starts from the accumulator filled by the per-schedule calls and adds each
                // view's own gap-bar ranges. Gaps and the daylight-time adjustment are then
                // applied through the first view's first schedule in this view's time zone.
                coalescedDateRanges = getCoalescedDateRangesForGapBar();

                for (UserScheduleWeeklyView view : getAllScheduleViews()) {
                    coalescedDateRanges = normalizer.addDateRanges(coalescedDateRanges, view.getDateRangesForGapBar());
                }

                return getAllScheduleViews().get(0).getSchedules().get(0).getDateRangesWithGapsAndDST(coalescedDateRanges, getTimeZone(),
                    true);
            }
        }
        // An empty set is returned when there are no views or the first view has no schedules,
        // even if the accumulator holds ranges.
        return new TreeSet<DateRange>();
    }
   
    /**
     * @param shift date range
     * @return number of pixels for GapBar ranges to their dimensions in the GapBar
     */
    public int getRealPixelsForGapBar(DateRange shift) {
        // longer durations produce wider cells on the grid
        double number = shift.getTotalHoursDurationInPixels();
        
        // Unlike getRealPixels(DateRange), this makes no coverage check and uses no daylight-time
        // duration. It shares the same carried remainder, so gap-bar cells and grid cells measured
        // in one pass affect each other's rounding.
        return getRealPixels(Double.valueOf(number));
    }
}
