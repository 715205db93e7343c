/*
 * Builds the data for one date range of an on-duty report. It keeps the groups that have at least
 * one staffed schedule interval inside the range. For each such interval it stores parallel lists:
 * recipients, escalation delays, 1-based escalation positions and, where someone stands in, the
 * person being replaced. Everything is computed eagerly when coverages are set: addScheduleList
 * calls addRecipientList, which calls the group and then the global vacation-replacement lookups.
 * The getters only read the results. The four lists for one interval always have the same length,
 * so an index taken from getRecipients selects the matching entry in every other list.
 */
package com.mitebex.apex.web.view.reports;

import com.mitebex.apex.exceptions.TelviRoInvalidScheduleException;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRangeImpl;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;
import com.mitebex.apex.model.vacationReplacements.GlobalVacationReplacement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class WhosOnDutyResultsView {
    /**
     * Orders intervals by start date only. Intervals that start together compare as equal, and
     * Collections.sort is stable, so they keep their insertion order.
     */
    private static final Comparator<CoverageOverlap> COVERAGE_OVERLAP_COMPARATOR =
        new Comparator<CoverageOverlap>() {
            public int compare(CoverageOverlap o1, CoverageOverlap o2) {
                return o1.overlap.getStartDate().compareTo(o2.overlap.getStartDate());
            }
        };

    /**
     * Pairs a schedule with one of its date ranges inside the report range. It does not override
     * equals or hashCode, so every map below is keyed by instance, and lookups only work with the
     * exact objects returned from getSchedules.
     */
    public static class CoverageOverlap {
        private final CoverageTimeframe timeframe;
        private final DateRange overlap;

        private CoverageOverlap(CoverageTimeframe timeframe, DateRange overlap) {
            this.timeframe = timeframe;
            this.overlap = overlap;
        }

        public CoverageTimeframe getTimeframe() {
            return timeframe;
        }

        public DateRange getOverlap() {
            return overlap;
        }
    }

    private DateRange range;
    private List<Group> coverageList = new ArrayList<Group>();
    /**
     * Each derived map is replaced with a new one, never cleared, before a rebuild. The four
     * per-interval maps are always filled together for the same keys.
     */
    private Map<Group, List<CoverageOverlap>> overlapsByGroupMap = new HashMap<Group, List<CoverageOverlap>>();
    /**
     * Unlike its siblings this map has no initializer; the constructor creates it through
     * setCoverages.
     */
    private Map<CoverageOverlap, List<GroupableRecipient>> recipientsByOverlapMap;
    private Map<CoverageOverlap, List<String>> escalationDelayByOverlapMap = new HashMap<CoverageOverlap, List<String>>();
    private Map<CoverageOverlap, List<Integer>> escalationOrderByOverlapMap = new HashMap<CoverageOverlap, List<Integer>>();
    private Map<CoverageOverlap, List<Person>> vacationScheduleByOverlapMap = new HashMap<CoverageOverlap, List<Person>>();

    public WhosOnDutyResultsView(DateRange range, List<Group> coverages) {
        this.range = range;
        setCoverages(coverages);
    }

    /**
     * Sorts the backing list in place by Group's natural order on every call and returns that same
     * list. Callers that add to it, as setCoverages does, change this view's state.
     */
    public List<Group> getCoverages() {
        Collections.sort(this.coverageList);
        return coverageList;
    }

    /**
     * Replaces all derived maps and coverageList, then appends only the groups whose schedules
     * produced at least one staffed interval.
     */
    public void setCoverages(List<Group> coverages) {
        coverageList = new ArrayList<Group>();
        overlapsByGroupMap = new HashMap<Group, List<CoverageOverlap>>();
        recipientsByOverlapMap = new HashMap<CoverageOverlap, List<GroupableRecipient>>();
        escalationDelayByOverlapMap = new HashMap<CoverageOverlap, List<String>>();
        escalationOrderByOverlapMap = new HashMap<CoverageOverlap, List<Integer>>();
        vacationScheduleByOverlapMap = new HashMap<CoverageOverlap, List<Person>>();

        for (Group coverage : coverages) {
            if (addScheduleList(coverage)) {
                this.getCoverages().add(coverage);
            }
        }
    }

    /**
     * Computes this group's data alongside the existing entries, then appends the group only
     * when it produced at least one staffed interval.
     */
    public void addCoverage(Group coverage) {
        if (addScheduleList(coverage)) {
            this.getCoverages().add(coverage);
        }
    }

    public DateRange getRange() {
        return range;
    }

    /**
     * Returns null for a group with no staffed interval; otherwise the list is sorted by start
     * date.
     */
    public List<CoverageOverlap> getSchedules(Group coverage) {
        return overlapsByGroupMap.get(coverage);
    }

    public List<GroupableRecipient> getRecipients(CoverageOverlap overlap) {
        return recipientsByOverlapMap.get(overlap);
    }

    /**
     * index is a position in the interval's entry lists, not a team position. A non-null slot
     * means that entry stands in for the person getVacationer names. For an interval with no
     * stored entries, the map lookup yields null and the call throws NullPointerException.
     */
    public Boolean isVacationReplacement(CoverageOverlap overlap, Integer index) {
        return vacationScheduleByOverlapMap.get(overlap).get(index) != null;
    }

    public String getVacationer(CoverageOverlap overlap, Integer index) {
        Person person = vacationScheduleByOverlapMap.get(overlap).get(index);
        if (person == null) return null;
        return person.getDisplayName();
    }

    public List<Integer> getOrderList(CoverageOverlap overlap) {
        return escalationOrderByOverlapMap.get(overlap);
    }

    /**
     * Entries produced for one team member share the same order value. For example, a team of
     * person A then device D, with A replaced by R1 and R2, yields orders 1, 1, 2.
     */
    public Integer getOrder(CoverageOverlap overlap, Integer index) {
        return escalationOrderByOverlapMap.get(overlap).get(index);
    }

    public List<String> getDelayList(CoverageOverlap overlap) {
        return escalationDelayByOverlapMap.get(overlap);
    }

    public String getDelay(CoverageOverlap overlap, Integer index) {
        return escalationDelayByOverlapMap.get(overlap).get(index);
    }

    /**
     * Expands each schedule of the group into its date ranges within the report bounds and keeps
     * those for which addRecipientList stored entries. The group is registered only when at least
     * one interval remains, and the return value tells setCoverages whether to list it.
     */
    private boolean addScheduleList(Group coverage) {
        List<CoverageOverlap> overlaps = new ArrayList<CoverageOverlap>();

        for (CoverageTimeframe schedule : coverage.getSchedules()) {
            SortedSet<DateRange> ranges = schedule.getDateRanges(range.getStartDate(), range.getEndDate());
            for (DateRange scheduleRange : ranges) {
                DateRange intersection = scheduleRange.intersection(range);
                CoverageOverlap overlap = new CoverageOverlap(schedule, intersection);

                if (addRecipientList(overlap)) {
                    overlaps.add(overlap);
                }
            }
        }

        if (!overlaps.isEmpty()) {
            Collections.sort(overlaps, COVERAGE_OVERLAP_COMPARATOR);
            this.overlapsByGroupMap.put(coverage, overlaps);    
        }
        return !overlaps.isEmpty();
    }

    private boolean addRecipientList(CoverageOverlap overlap) {
        List<GroupableRecipient> recipients = new ArrayList<GroupableRecipient>();
        List<Person> vacationers = new ArrayList<Person>();
        List<String> delay = new ArrayList<String>();
        List<Integer> order = new ArrayList<Integer>();

        int recipientIndex = 0;
        CoverageTimeframe schedule = overlap.getTimeframe();
        Date overlapStartDate = overlap.overlap.getStartDate();

        if (schedule.getWorkerTeam() != null) {
            List<GroupableRecipient> team = schedule.getWorkerTeam().getMembers(overlapStartDate);
            for (GroupableRecipient recipient : team) {
                if (recipient.getCategory() == RecipientCategory.PERSON) {
                    Person person = (Person) recipient;
                    Map<Person, List<DateRange>> replacements = handleGroupVacationReplacements(overlap, person);
                    for(Map.Entry<Person, List<DateRange>> actualReplacement : replacements.entrySet()) {
                        recipients.add(actualReplacement.getKey());
                        delay.add(schedule.getWorkerTeam().getCumulativeDelayForPosition(recipientIndex));
                        order.add(recipientIndex + 1);
                        // The vacationer slot stays null when resolution ends at the member
                        // itself.
                        vacationers.add(!actualReplacement.getKey().equals(person) ? person : null);
                    }
                } else {
                    recipients.add(recipient);
                    delay.add(schedule.getWorkerTeam().getCumulativeDelayForPosition(recipientIndex));
                    order.add(recipientIndex + 1);
                    vacationers.add(null);
                }

                // Advances once per team member, however many entries the member produced, keeping
                // orders and delays tied to team positions.
                recipientIndex++;
            }
        }

        if (!recipients.isEmpty()) {
            this.recipientsByOverlapMap.put(overlap, recipients);
            this.vacationScheduleByOverlapMap.put(overlap, vacationers);
            this.escalationDelayByOverlapMap.put(overlap, delay);
            this.escalationOrderByOverlapMap.put(overlap, order);
        }
        return !recipients.isEmpty();
    }

    private Map<Person, List<DateRange>> handleGroupVacationReplacements(CoverageOverlap overlap, Person person) {
        CoverageTimeframe schedule = overlap.timeframe;

        Map<Person, List<DateRange>> replacements = new HashMap<Person, List<DateRange>>();

        Set<Person> groupReplacements = findGroupVacationReplacements(person, schedule, schedule.getOwner().getVacationReplacements());

        for (Person replacement : groupReplacements) {
            Map<Person, List<DateRange>> recipients = getActualRecipients(replacement, schedule, overlap.overlap,
                                                    new LinkedHashMap<Person, Set<DateRange>>(),
                                                    new LinkedHashMap<Person, List<DateRange>>());
            for (Map.Entry<Person, List<DateRange>> entry : recipients.entrySet()) {
                if (replacements.get(entry.getKey()) == null) {
                    replacements.put(entry.getKey(), new ArrayList<DateRange>());
                }
                replacements.get(entry.getKey()).addAll(entry.getValue());
            }
        }

        return replacements;
    }

    /**
     * Matches replacements whose vacationer is this person and whose period touches the schedule
     * anywhere in the report range. Only the keys are returned, so the stored periods go unused.
     * Several entries naming the same replacement collapse into one.
     */
    private Set<Person> findGroupVacationReplacements(Person recipient, CoverageTimeframe schedule, Set<CoverageVacationReplacement> vacationReplacements) {
        Map<Person, List<DateRange>> replacements = new HashMap<Person, List<DateRange>>();

        for (CoverageVacationReplacement replacement : vacationReplacements) {
            DateRange replacementPeriod = replacement.getReplacementPeriod();
            if (recipient.equals(replacement.getVacationer()) &&
                periodInSchedule(replacementPeriod, schedule)) {
                replacements.put(replacement.getReplacement(), Arrays.asList(replacement.getReplacementPeriod()));
            }
        }

        // Without a matching replacement the person stands for themselves.
        if (replacements.isEmpty()) {
            replacements.put(recipient, Arrays.asList(range));
        }

        return replacements.keySet();
    }

    /**
     * Checks against every occurrence of the schedule in the whole report range, not only the
     * interval being resolved. A replacement touching any occurrence therefore applies to all of
     * the schedule's intervals.
     */
    private boolean periodInSchedule(DateRange replacementPeriod, CoverageTimeframe schedule) {
        for (DateRange dateRange : schedule.getDateRanges(range.getStartDate(),range.getEndDate())) {
            DateRange intersection = dateRange.intersection(range);
            if (replacementPeriod.overlaps(intersection)) {
                return true;
            }
        }
        return false;
    }

    private Map<Person, List<DateRange>> getActualRecipients(Person recipient, CoverageTimeframe schedule,
                                DateRange coverageRange, Map<Person, Set<DateRange>> replacementChain, Map<Person, List<DateRange>> replacements) {
        if (replacementChain.get(recipient) == null) {
            replacementChain.put(recipient, new HashSet<DateRange>());
            replacementChain.get(recipient).add(new DateRangeImpl(coverageRange));
        }

        replacements = handleGlobalVacationReplacements(recipient, schedule, replacementChain, replacements);
        if (replacements.isEmpty()) {
            replacements.put(recipient, new ArrayList<DateRange>());
            replacements.get(recipient).add(range.intersection(coverageRange));
        }
        return replacements;
    }

    private Map<Person, List<DateRange>> handleGlobalVacationReplacements(Person recipient, CoverageTimeframe schedule,
                                            Map<Person, Set<DateRange>> replacementChain, Map<Person, List<DateRange>> replacements) {
        for (GlobalVacationReplacement replacement : recipient.getGlobalVacationReplacements()) {
            DateRange replacementPeriod = replacement.getReplacementPeriod();
            if (periodInSchedule(replacementPeriod, schedule)) {
                Person actualRecipient = replacement.getReplacement();
                if (replacementChain.get(actualRecipient) != null) {
                    for (DateRange existingRange : replacementChain.get(actualRecipient)) {
                        if (existingRange.inRange(replacementPeriod.getStartDate()) || existingRange.inRange(replacementPeriod.getEndDate())) {
                            throw new TelviRoInvalidScheduleException("error.invalid.schedule.overlap", actualRecipient.getWebLogin());
                        }
                    }
                }

                Set<Map.Entry<Person,List<DateRange>>> entries = getActualRecipients(actualRecipient, schedule, replacementPeriod, replacementChain, new LinkedHashMap<Person, List<DateRange>>()).entrySet();

                for (Map.Entry<Person,List<DateRange>> actualReplacement : entries) {
                    if (replacements.get(actualReplacement.getKey()) == null) {
                        replacements.put(actualReplacement.getKey(), new ArrayList<DateRange>());
                    }
                    List<DateRange> intersectList = new ArrayList<DateRange>();
                    for (DateRange actualRange : actualReplacement.getValue()) {
                        intersectList.add(range.intersection(actualRange));
                    }
                    replacements.get(actualReplacement.getKey()).addAll(intersectList);
                }
            }
        }
        return replacements;
    }

    /** Returns all the distinct, possible persons and devices involved. */
    public Set<GroupableRecipient> getPersonsAndDevices() {
        // The HashSet merges recipients that appear in several intervals or groups. Every listed
        // group must have intervals, which holds for groups added through setCoverages.
        Set<GroupableRecipient> recipients = new HashSet<GroupableRecipient>();

        for (Group group : this.getCoverages()) {
            for (CoverageOverlap overlap : this.getSchedules(group)) {
                for (GroupableRecipient recipient : this.getRecipients(overlap)) {
                    RecipientCategory category = recipient.getCategory();
                    if (category == RecipientCategory.PERSON || category == RecipientCategory.DEVICE) {
                        recipients.add(recipient);
                    }
                }
            }
        }

        return recipients;
    }
	
}
