/*
 * Holds the criteria and results of an on-duty search. It splits the requested period into
 * day-sized ranges, accepts a map from those ranges to their groups, and wraps each range in a
 * WhosOnDutyResultsView in date order. It also collects recipient ids in excelDevices.
 */
package com.mitebex.apex.web.view.reports;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRangeImpl;
import com.mitebex.apex.model.time.Group;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class WhosOnDutySearchCriteriaView extends GenericTimebasedSearchCriteriaView {
    private List<WhosOnDutyResultsView> results;
    private Collection<Long> excelDevices = new ArrayList<Long>();

    /**
     * Defaults the start time to the current hour and minute in the given zone, zero-padded, so
     * 9:05 becomes "09" and "05".
     */
    public WhosOnDutySearchCriteriaView(TimeZone timeZone, long max_range) {
        super(timeZone, max_range);
        this.setLogger(Logger.getLogger(WhosOnDutySearchCriteriaView.class));

        Calendar c = Calendar.getInstance(timeZone);
        this.setStartTimeHour(String.format("%02d", c.get(Calendar.HOUR_OF_DAY)));
        this.setStartTimeMinute(String.format("%02d", c.get(Calendar.MINUTE)));
    }

    public WhosOnDutySearchCriteriaView(TimeZone timeZone, Locale locale, long max_range) {
        this(timeZone, max_range);

        this.setLocale(locale);
    }

    public List<WhosOnDutyResultsView> getResults() {
        if(results == null) {
            results =  new ArrayList<WhosOnDutyResultsView>();
        }
        return results;
    }

    /**
     * Refills the existing list, so references from getResults stay valid. The TreeSet orders
     * ranges by their natural ordering, and keys that compare equal collapse into one.
     */
    public void setResults(Map<DateRange, List<Group>> data) {
        List<WhosOnDutyResultsView> results = this.getResults();

        results.clear();
        Set<DateRange> dates = new TreeSet<DateRange>(data.keySet());

        for (DateRange range : dates) {
            results.add(new WhosOnDutyResultsView(range, data.get(range)));
        }

        setRowNumber(0);
    }

    public WhosOnDutyResultsView getResult(int index) {
        return this.getResults().get(index);
    }

    public void addExcelDevices(GroupableRecipient recipient) {
        excelDevices.add(recipient.getId());
    }

    public Collection<Long> getExcelDevices() {
        return excelDevices;
    }

    public void resetExcelDevices() {
        excelDevices.clear();
    }

    /**
     * Splits the period at each midnight: the first range keeps the real start time and the last
     * the real end time. Start 10:30 on day 1 to 14:00 on day 3 gives 10:30 to midnight, all of
     * day 2, and midnight to 14:00. At most getMaxRange ranges are returned.
     */
    @Override
    public Collection<DateRange> getDateRanges() {
        List<DateRange> ranges = new ArrayList<DateRange>();

        // The internal calendars are read only after buildDateRange has run.
        buildDateRange();

        // Cloned so that truncating and stepping leave the stored calendar unchanged.
        Calendar startingDate = (Calendar) getInternalStartCalendar().clone();

        zeroTimeComponent(startingDate);

        Calendar endingDate = (Calendar) getInternalEndCalendar().clone();

        while (startingDate.before(endingDate)) {
            DateRangeImpl range = new DateRangeImpl();

            if (ranges.isEmpty()) {
                range.setStartDate(getInternalStartCalendar().getTime());
            }
            else {
                range.setStartDate(startingDate.getTime());
            }

            // Calendar.add steps by calendar day, so days lengthened or shortened by daylight
            // saving still end at midnight.
            startingDate.add(Calendar.DATE, 1);

            if (startingDate.before(endingDate)) {
                range.setEndDate((startingDate.getTime()));
            }
            else {
                range.setEndDate(endingDate.getTime());
            }
            
            ranges.add(range);

            if (ranges.size() >= getMaxRange()) {
                break;
            }
        }

        return ranges;
    }

    private void zeroTimeComponent(Calendar startingDate) {
        startingDate.set(Calendar.HOUR_OF_DAY, 0);
        startingDate.set(Calendar.MINUTE, 0);
        startingDate.set(Calendar.SECOND, 0);
        startingDate.set(Calendar.MILLISECOND, 0);
    }
}
