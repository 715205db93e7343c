/*
 * Weekly shift view that treats a list of one-time schedules as if it were a single schedule.
 * Completeness and shift presence are combined across the list, the period ranges of all entries
 * are merged, and the first entry supplies both the shift dates and the gap calculation. The list
 * must be non-null, since every method reads it directly.
 */
package com.mitebex.apex.web.view.schedules;

import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.Group;
import com.mitebex.foundation.utility.JDOMUtility;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;

/**
 * 
 * A view of one time coverage information to make presentation easier.
 * 
 */
@SuppressWarnings("serial")
public class GroupOneTimeSchedulesCoalesecedWeeklyView extends GroupScheduleCoalesecedWeeklyView {

    private List<CoverageTimeframe> schedules;
    
    public GroupOneTimeSchedulesCoalesecedWeeklyView(List<CoverageTimeframe> schedules, OrgTimeZone tz, Group group, long loggedInOrgId) {
        // setSchedules runs first, so the shift dates come from the first schedule before the time
        // zone, group and org id are set.
        setSchedules(schedules);
        setOrgTimeZone(tz);
        setGroup(group);
        setLoggedInOrgId(loggedInOrgId);
    }
    
    public List<CoverageTimeframe> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<CoverageTimeframe> schedules) {
        this.schedules = schedules;
        
        // Shift dates are taken from the first schedule only; an empty list leaves them unchanged.
        if (getFirstSchedule() != null) {
            setShiftDates(getFirstSchedule().getStartDate(), getFirstSchedule().getEndDate());
        }
    }

    @Override
    public long getScheduleId() {
        // A fixed -1 for every instance, whatever the list holds.
        return -1L;
    }   
    
    @Override
    public boolean isOneTimeSchedule() {
        return true;
    }

    @Override
    public boolean isHolidaySchedule() {
        return false;
    }

    @Override
    public Team getTeam() {
        // The one-time schedules each have their own team, so the coalesced view has none.
        return null;
    }

    @Override
    public boolean isComplete() {
        // True only when every schedule is complete; an empty list gives true.
        for (CoverageTimeframe schedule : getSchedules()) {
            if (!schedule.isComplete()) { 
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean hasShifts() {
        // True as soon as any schedule has a period range; an empty list gives false.
        for (CoverageTimeframe schedule : getSchedules()) {
            if (!schedule.getPeriodDateRanges().isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Coalesces the period date ranges of all one time schedules and adds the gaps between them.
     */
    @Override
    public SortedSet<DateRange> getPeriodDateRangesWithGaps() {
        SortedSet<DateRange> coalescedRanges = new TreeSet<DateRange>();

        if (getFirstSchedule() == null) {
            return coalescedRanges;
        }
        
        for (CoverageTimeframe schedule : getSchedules()) {
            // Unions the period ranges of all schedules, then lets the first schedule insert the
            // gaps; an empty list has already returned an empty set above.
            coalescedRanges = normalizer.addDateRanges(coalescedRanges, schedule.getPeriodDateRanges());
        }
        
        return getFirstSchedule().getDateRangesWithGaps(coalescedRanges); 
    }
    
    @Override
    public String toXML(DateRange shift) {
    	// The shift argument is not used; the output is always an empty schedule-shift-description
    	// element.
    	Element rootEl = new Element("schedule-shift-description");
        Document document = new Document();
        document.setRootElement(rootEl);
        return JDOMUtility.getXMLOutputter(false).outputString(document);
    }

    private CoverageTimeframe getFirstSchedule() {
        if (getSchedules().isEmpty()) return null;
        
        return getSchedules().get(0);
    }
}
