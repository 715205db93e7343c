package com.mitebex.apex.model.time;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.OrgTimeZone;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * A schedule (timeframe) of a coverage: the rules that give its shifts, the team on duty and the
 * period currently looked at.
 */
public class CoverageTimeframe {

    private long id;
    private String name;
    private Group owner;
    private DateRuleContainer rules = new DateRuleContainer();
    private HolidayContainer holidayContainer;
    private Team workerTeam;
    private OrgTimeZone timeZone;
    private Set<DateRange> oneTimeExclusions = new HashSet<DateRange>();
    /** Start of the period the schedule is looked at for, e.g. one week. */
    private Date startDate;
    /** End of the period the schedule is looked at for. */
    private Date endDate;

    public CoverageTimeframe() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Group getOwner() {
        return owner;
    }

    public void setOwner(Group owner) {
        this.owner = owner;
    }

    public DateRuleContainer getRules() {
        return rules;
    }

    public void setRules(DateRuleContainer rules) {
        this.rules = rules;
    }

    public HolidayContainer getHolidayContainer() {
        return holidayContainer;
    }

    public void setHolidayContainer(HolidayContainer holidayContainer) {
        this.holidayContainer = holidayContainer;
    }

    public Team getWorkerTeam() {
        return workerTeam;
    }

    public void setWorkerTeam(Team workerTeam) {
        this.workerTeam = workerTeam;
    }

    public OrgTimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(OrgTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void clearOneTimeExclusions() {
        oneTimeExclusions.clear();
    }

    public boolean isHolidayContainerSchedule() {
        return holidayContainer != null;
    }

    /**
     * True when the schedule's shifts come only from explicit one-time ranges.
     */
    public boolean isOneTimeSchedule() {
        if (isHolidayContainerSchedule() || rules == null || !rules.hasRules()) {
            return false;
        }
        for (DateRule rule : rules.getInclusiveRules()) {
            if (!(rule instanceof DateRangeCollection)) {
                return false;
            }
        }
        return true;
    }

    public Collection<DateRule> getIncludedRules() {
        if (rules == null) {
            return Collections.<DateRule>emptySet();
        }
        return rules.getInclusiveRules();
    }

    /**
     * The first range of a one-time schedule, or null when there is none.
     */
    public DateRange getSingleScheduleDateRange() {
        for (DateRule rule : getIncludedRules()) {
            if (rule instanceof DateRangeCollection) {
                Iterator<DateRange> ranges = ((DateRangeCollection) rule).getAllDateRanges().iterator();
                if (ranges.hasNext()) {
                    return ranges.next();
                }
            }
        }
        return null;
    }

    public boolean hasWorkerTeam() {
        return workerTeam != null;
    }

    public Collection<GroupableRecipient> getWorkers() {
        if (workerTeam == null || workerTeam.getMembers() == null) {
            return new ArrayList<GroupableRecipient>();
        }
        return new ArrayList<GroupableRecipient>(workerTeam.getMembers());
    }

    public int getMemberCount() {
        return getWorkers().size();
    }

    public boolean hasWorker(GroupableRecipient recipient) {
        if (recipient == null) {
            return false;
        }
        Object recipientId = recipient.getId();
        for (GroupableRecipient worker : getWorkers()) {
            if (worker == recipient) {
                return true;
            }
            Object workerId = worker.getId();
            if (workerId != null && workerId.equals(recipientId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A schedule is complete when it has shifts and a team with members to notify.
     */
    public boolean isComplete() {
        boolean hasShifts = isHolidayContainerSchedule() || (rules != null && rules.hasRules());
        return hasShifts && getMemberCount() > 0;
    }

    /**
     * The shifts overlapping the window from start to end, without the excluded one-time ranges.
     */
    public SortedSet<DateRange> getDateRanges(Date start, Date end) {
        SortedSet<DateRange> ranges = new TreeSet<DateRange>();
        if (start == null || end == null) {
            return ranges;
        }
        if (holidayContainer != null) {
            ranges.addAll(holidayContainer.getDateRanges(start, end));
        } else if (rules != null) {
            ranges.addAll(rules.getDateRanges(start, end));
        }
        for (Iterator<DateRange> it = ranges.iterator(); it.hasNext();) {
            if (oneTimeExclusions.contains(it.next())) {
                it.remove();
            }
        }
        return ranges;
    }

    public boolean hasShiftInRange(Date start, Date end) {
        return !getDateRanges(start, end).isEmpty();
    }

    public SortedSet<DateRange> getPeriodDateRanges() {
        return getDateRanges(startDate, endDate);
    }

    public SortedSet<DateRange> getPeriodDateRangesWithGaps() {
        SortedSet<DateRange> ranges = DateRangeNormalizerImpl.getInstance()
                .addDateRanges(new TreeSet<DateRange>(), getPeriodDateRanges());
        return getDateRangesWithGaps(ranges);
    }

    /**
     * Returns the given ranges plus one range for each gap between them, and before and after
     * them, within this schedule's period.
     */
    public SortedSet<DateRange> getDateRangesWithGaps(SortedSet<DateRange> ranges) {
        SortedSet<DateRange> result = new TreeSet<DateRange>();
        Date cursor = startDate;
        for (DateRange range : ranges) {
            if (cursor != null && range.getStartDate() != null && range.getStartDate().after(cursor)) {
                result.add(new DateRangeImpl(cursor, range.getStartDate()));
            }
            result.add(range);
            if (range.getEndDate() != null && (cursor == null || range.getEndDate().after(cursor))) {
                cursor = range.getEndDate();
            }
        }
        if (cursor != null && endDate != null && endDate.after(cursor)) {
            result.add(new DateRangeImpl(cursor, endDate));
        }
        return result;
    }

    /**
     * Like getDateRangesWithGaps, and when adjust is set each range is moved by the zone's
     * daylight saving offset so it lines up with a fixed hour grid.
     */
    public SortedSet<DateRange> getDateRangesWithGapsAndDST(SortedSet<DateRange> ranges, TimeZone timeZone,
            boolean adjust) {
        SortedSet<DateRange> withGaps = getDateRangesWithGaps(ranges);
        if (!adjust) {
            return withGaps;
        }
        SortedSet<DateRange> result = new TreeSet<DateRange>();
        for (DateRange range : withGaps) {
            DateRangeImpl adjusted = new DateRangeImpl(range);
            DateUtil.getInstance().adjustDateRangeForDST(adjusted, timeZone);
            result.add(adjusted);
        }
        return result;
    }

    /**
     * A copy of this schedule looking at the day that contains the given date, in the schedule's zone.
     */
    public CoverageTimeframe getScheduleForDayOf(Date date) {
        Calendar day = timeZone != null && timeZone.getTimeZone() != null
                ? Calendar.getInstance(timeZone.getTimeZone()) : Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Date start = day.getTime();
        day.add(Calendar.DAY_OF_MONTH, 1);
        return copyForPeriod(start, day.getTime());
    }

    /**
     * A copy of this schedule that shares its rules and team but looks at another period.
     */
    CoverageTimeframe copyForPeriod(Date start, Date end) {
        CoverageTimeframe copy = new CoverageTimeframe();
        copy.id = id;
        copy.name = name;
        copy.owner = owner;
        copy.rules = rules;
        copy.holidayContainer = holidayContainer;
        copy.workerTeam = workerTeam;
        copy.timeZone = timeZone;
        copy.oneTimeExclusions = oneTimeExclusions;
        copy.startDate = start;
        copy.endDate = end;
        return copy;
    }
}
