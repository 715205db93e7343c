/*
 * Pairs a DateRange with the schedule it belongs to, so the pairs can be sorted by start date,
 * then end date, then schedule name. The same ordering is available as an instance compareTo and
 * as a Comparator from getComparator. The class does not implement Comparable, so sorting needs
 * the comparator or explicit compareTo calls.
 */
package com.mitebex.apex.web.wrappers;

import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.foundation.log.LogProxy;

import java.util.Comparator;

public class ScheduleDateRangeWrapper {
	
	private DateRange dateRange;
	private CoverageTimeframe schedule;
	
	public ScheduleDateRangeWrapper(DateRange range, CoverageTimeframe schedule) {
		this.setDateRange(range);
		this.setSchedule(schedule);
	}
	
	public DateRange getDateRange() {
		return dateRange;
	}
	
	/**
	 * Returns negative, zero or positive. For example, two ranges with equal start and end dates
	 * fall through to the name comparison, so schedule "A" sorts before "B". Both wrappers must
	 * have a date range, both dates and a named schedule.
	 */
	public int compareTo(ScheduleDateRangeWrapper testWrapper) {
	    int startCompare = this.getDateRange().getStartDate().compareTo(testWrapper.getDateRange().getStartDate());
	    if (startCompare < 0 || startCompare > 0) {
	        return startCompare;
	    }
	    int endCompare = this.getDateRange().getEndDate().compareTo(testWrapper.getDateRange().getEndDate());
        if (endCompare < 0 || endCompare > 0) {
            return endCompare;
        }
        int scheduleCompare = this.getSchedule().getName().compareTo(testWrapper.getSchedule().getName());
        return scheduleCompare;
	}

    public void setDateRange(DateRange dateRange) {
        this.dateRange = dateRange;
    }

    public CoverageTimeframe getSchedule() {
        return schedule;
    }

    public void setSchedule(CoverageTimeframe schedule) {
        this.schedule = schedule;
    }

    /**
     * Leaves both fields null, so the setters must be called before any comparison.
     */
    public ScheduleDateRangeWrapper() {
    }
	
    public static Comparator<ScheduleDateRangeWrapper> getComparator() {
        return new ScheduleDateRangeWrapperComparator();
    }

    public static class ScheduleDateRangeWrapperComparator implements Comparator<ScheduleDateRangeWrapper> {

        @Override
        public int compare(ScheduleDateRangeWrapper wrapper1, ScheduleDateRangeWrapper wrapper2) {
            // A null wrapper is rejected with a ClassCastException whose message comes from
            // LogProxy for INVALID_SCH_NULL_COMPARE; it is not sorted first or last.
            if (wrapper1 == null || wrapper2 == null) {
                throw new ClassCastException(new LogProxy(ScheduleDateRangeWrapperComparator.class).logString(LogMessages.INVALID_SCH_NULL_COMPARE, new Object[0]));
            }
            int startCompare = wrapper1.getDateRange().getStartDate().compareTo(wrapper2.getDateRange().getStartDate());
            if (startCompare < 0 || startCompare > 0) {
                return startCompare;
            }
            int endCompare = wrapper1.getDateRange().getEndDate().compareTo(wrapper2.getDateRange().getEndDate());
            if (endCompare < 0 || endCompare > 0) {
                return endCompare;
            }
            int scheduleCompare = wrapper1.getSchedule().getName().compareTo(wrapper2.getSchedule().getName());
            return scheduleCompare;
        }
        
    }

}
