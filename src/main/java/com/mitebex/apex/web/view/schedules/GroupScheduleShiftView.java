/*
 * Represents one shift of a coverage schedule within a group, for display in a schedule grid. It
 * holds the schedule, the shift's date range, a time zone, the group and the logged-in org id. It
 * computes the shift's effective start and end by walking the schedule's occurrence rules when a
 * shift was cut at the Sunday 00:00 week boundary. It renders an XML description of the shift's
 * team and its vacation replacements, and it follows chains of global vacation replacements to the
 * people who actually receive coverage. It also turns durations into whole pixel widths using a
 * running fractional balance. Services are injected when the no-arg constructor runs, and setGroup
 * depends on them, so that constructor must run before any group is set.
 */
package com.mitebex.apex.web.view.schedules;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRangeImpl;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacement;
import com.mitebex.apex.model.vacationReplacements.GlobalVacationReplacement;
import com.mitebex.apex.model.vacationReplacements.VacationReplacement;
import com.mitebex.apex.model.vacationReplacements.VacationReplacementImpl;
import com.mitebex.apex.services.MSPUtility;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.TeamService;
import com.mitebex.foundation.ConfigurableAnnotationSupport;
import com.mitebex.foundation.utility.JDOMUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringEscapeUtils;
import org.hibernate.Hibernate;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Instances are created with new and wired by ConfigurableAnnotationSupport rather than by the
 * container. They are ordered by their shift through compareTo.
 */
@Configurable("GroupScheduleShiftView")
public class GroupScheduleShiftView implements Comparable<GroupScheduleShiftView> {
    /**
     * Default cap on the team members rendered by toXML(). When the team has more members than the
     * cap, a hasMoreMembers marker is emitted.
     */
    public static final int MAX_TEAM_MEMBERS = 15;

    /**
     * Supplies the occurrence rules, the worker team and the default time zone. Most methods
     * dereference it without a null check.
     */
    private CoverageTimeframe schedule;
    /**
     * Kept in step with startOfShift and endOfShift by setShift, so change it only through that
     * setter.
     */
    private DateRange shift;
    /**
     * The calendars are final and are mutated in place by setShiftDates. Only their instants are
     * read; each calculation copies them into fresh calendars set to the schedule's zone.
     */
    private final Calendar startOfShift = Calendar.getInstance();
    private final Calendar endOfShift = Calendar.getInstance();
    private OrgTimeZone timezone;
    private Group group;
    private long loggedInOrgId;
    /**
     * Milliseconds subtracted from the shift end before its wall-clock fields are examined. The
     * full constructor sets it to 0.
     */
    private int dstShift;

    //SPRING
    private PersonService personService;
    /**
     * Injected by configure(); toXML reloads the team through this service by id.
     */
    private TeamService teamService;
    /**
     * Used by setGroup, so it must be injected before a group is set.
     */
    private GroupService groupService;


    /**
     * Spring wiring happens here so that the full constructor, which chains through this(),
     * already has groupService when it calls setGroup.
     */
    public GroupScheduleShiftView() {
        ConfigurableAnnotationSupport.configure(this);
    }

    /**
     * setSchedule copies the schedule's time zone, and setOrgTimeZone then overwrites it. The tz
     * argument therefore wins, even when it is null.
     */
    public GroupScheduleShiftView(CoverageTimeframe schedule, DateRange shift, OrgTimeZone tz, Group group, long loggedInOrgId) {
        this();
        setSchedule(schedule);
        setShift(shift);
        setOrgTimeZone(tz);
        setDstShift(0);
        setGroup(group);
        setLoggedInOrgId(loggedInOrgId);
    }

    public CoverageTimeframe getSchedule() {
        return schedule;
    }

    /**
     * Replaces any time zone set earlier. A null schedule fails on the getTimeZone call.
     */
    public void setSchedule(CoverageTimeframe schedule) {
        this.schedule = schedule;
        //automatically set the time zone from the schedule...
        setOrgTimeZone(schedule.getTimeZone());
    }

    /**
     * Returns null when no org time zone is set. getRealPixels dereferences the result without a
     * check, so it needs a zone to be present.
     */
    public TimeZone getTimeZone() {
        if (getOrgTimeZone() != null)
            return getOrgTimeZone().getTimeZone();
        else
            return null;
    }

    public OrgTimeZone getOrgTimeZone() {
        return timezone;
    }

    public void setOrgTimeZone(OrgTimeZone timezone) {
        this.timezone = timezone;
    }

    public DateRange getShift() {
        return shift;
    }

    /**
     * Also copies the range's start and end into the calendars that getStartDateTime and
     * getEndDateTime read.
     */
    public void setShift(DateRange shift) {
        this.shift = shift;
        setShiftDates(shift);
    }

    public long getScheduleId() {
        return getSchedule().getId();
    }

    public boolean isOneTimeSchedule() {
        return getSchedule().isOneTimeSchedule();
    }

    /**
     * Builds the span from midnight to the next midnight in the JVM default zone, not the
     * schedule's zone, and tests whether it overlaps the shift. For example, a target of 14:30 on
     * the 31st gives a span from the 31st 00:00 to the 1st 00:00 of the next month, because adding
     * one to DAY_OF_MONTH rolls the month.
     */
    public boolean hasCoverageOnDay(Date target) {
        Calendar startOfDay = Calendar.getInstance();
        startOfDay.setTime(target);
        startOfDay.set(Calendar.HOUR_OF_DAY, 0);
        startOfDay.set(Calendar.MINUTE, 0);
        startOfDay.set(Calendar.SECOND, 0);
        startOfDay.set(Calendar.MILLISECOND, 0);
        Calendar endOfDay = (Calendar) startOfDay.clone();
        endOfDay.add(Calendar.DAY_OF_MONTH, 1);
        DateRange targetRange = new DateRangeImpl();
        targetRange.setStartDate(startOfDay.getTime());
        targetRange.setEndDate(endOfDay.getTime());

        return getShift().overlaps(targetRange);
    }

    public long getStartDateTime() {
        /**
         * the expectation is that the schedule and start/end of shift are all given in the same
         * time zone.  
         * When creating a schedule shift the start time is either
         * 1.) an hour on the calendar later than the end time because of:
         *         a. normal day transitions   or
         *         b. dst start/end
         * OR
         * 2.) the start of the week, which in our application is specified as 12:00am Sunday morning
         */
        Calendar startCal = Calendar.getInstance();
        // Copied into calendars set to the schedule's zone, so that the day-of-week and hour
        // fields read below are in that zone.
        startCal.setTime(startOfShift.getTime());
        startCal.setTimeZone(getTimeZone());
        Calendar endCal = Calendar.getInstance();
        // The end is corrected by dstShift before it is compared with occurrence ends.
        endCal.setTimeInMillis(endOfShift.getTime().getTime() - getDstShift()); //subtract the dstShift to get the true end time
        endCal.setTimeZone(getTimeZone());

        int startDayOfWeek = startCal.get(Calendar.DAY_OF_WEEK);
        int startHour = startCal.get(Calendar.HOUR_OF_DAY);
        int startMinute = startCal.get(Calendar.MINUTE);
        /**
         * a shift that starts on Sunday at the beginning of the day may
         * back up to the beginning of the week
         */
        if (startDayOfWeek == Calendar.SUNDAY && startHour == 0 && startMinute == 0 && !schedule.isOneTimeSchedule()) {
            // Starts from the occurrence before the shift start and falls back to the first
            // occurrence when there is none.
            DateRange newShift = schedule.getRules().getPreviousOccurrence(startCal.getTime());
            if (newShift == null) {
                newShift = schedule.getRules().getFirstOccurrence(startCal.getTime());
            }

            // At most eight steps are taken. The check runs before the increment, so it fires on
            // the pass where currentLoop is already 7, and the method then returns the raw start.
            int currentLoop = 0;
            int maxLoops = 7;
            // Walks only while the candidate begins before the shift start. If the rules return an
            // occurrence from Saturday 22:00 to Sunday 02:00 for a shift of Sunday 00:00 to 02:00,
            // the ends match and that candidate's start, Saturday 22:00, is returned.
            while (newShift != null && newShift.getStartDate().before(startCal.getTime())) {
                DateRange tempShift = newShift;

                //Double check certain end time situations when the newShift is before the actual endOfShift
                if (newShift.getEndDate().equals(endCal.getTime())) {
                    break;
                } else if (newShift.getEndDate().after(endCal.getTime())) {
                    newShift = getPrevShift(newShift);
                } else if (newShift.getEndDate().before(endCal.getTime())) {
                    newShift = getNextShift(newShift);
                }

                // Stops when stepping yields nothing, or yields the same range again, because
                // further steps would repeat it.
                if (newShift == null || (newShift.getStartDate().equals(tempShift.getStartDate()) && newShift.getEndDate().equals(tempShift.getEndDate()))) {
                    break;
                } else if (currentLoop >= maxLoops) {
                    //TODO: Error logging
                    return startOfShift.getTime().getTime(); //GIVE UP!!! The while loop has run too many times
                }
                currentLoop++;
            }
            // After the walk, the candidate's start is used only if it lies before the shift
            // start. Otherwise, or when no candidate remains, the raw start is returned.
            if (newShift != null) {
                if (newShift.getStartDate().before(startCal.getTime())) {
                    return newShift.getStartDate().getTime();  //WE HAVE WINNER!!!
                }
            }
        }

        // The raw start is the instant of startOfShift, with no dstShift correction.
        return startOfShift.getTime().getTime();
    }

    /**
     * Mirrors getStartDateTime for a shift whose DST-corrected end falls exactly on Sunday 00:00,
     * the end of the week. It looks for the occurrence that starts at the shift's start and runs
     * past the cut, then returns that occurrence's end.
     */
    public long getEndDateTime() {
        /**
         * the expectation is that the schedule and start/end of shift are all given in the same
         * time zone.
         * When creating a schedule shift the start time is either
         * 1.) an hour on the calendar later than the end time because of:
         *         a. normal day transitions   or
         *         b. dst start/end
         * OR
         * 2.) the start of the week, which in our application is specified as 12:00am Sunday morning
         */

        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startOfShift.getTime());
        startCal.setTimeZone(getTimeZone());
        Calendar endCal = Calendar.getInstance();
        // The end is corrected by dstShift before its weekday and hour are read, as in
        // getStartDateTime.
        endCal.setTimeInMillis(endOfShift.getTime().getTime() - getDstShift()); //subtract the dstShift to get the true end time
        endCal.setTimeZone(getTimeZone());

        int endDayOfWeek = endCal.get(Calendar.DAY_OF_WEEK);
        int endHour = endCal.get(Calendar.HOUR_OF_DAY);
        int endMinute = endCal.get(Calendar.MINUTE);
        /**
         * a schedule may transition three ways when walking through a view in the schedule grid:
         * 1.) it's end time is before the startOfShift time (normal schedule day transition)
         * 2.) it's end time crosses back/forward over a daylight savings time boundary and
         *     it is either at hour 1 or hour 23 because of this
         * 3.) It's end time is the actual end of the week, 12:00am Sunday morning
         */
        int currentLoop = 0;
        // The cap works as in getStartDateTime: the method gives up on the eighth pass and returns
        // the raw end.
        int maxLoops = 7;
        // Only recurring schedules whose corrected end is Sunday 00:00 take this path.
        if (endDayOfWeek == Calendar.SUNDAY && endHour == 0 && endMinute == 0 && !schedule.isOneTimeSchedule()) {

            // The lookup order is the reverse of getStartDateTime: the first occurrence from the
            // end instant, then the previous one.
            DateRange newShift = schedule.getRules().getFirstOccurrence(endCal.getTime());
            if (newShift == null) {
                newShift = schedule.getRules().getPreviousOccurrence(endCal.getTime());
            }



            // Walks only while the candidate ends after the corrected shift end.
            while (newShift != null && newShift.getEndDate().after(endCal.getTime())) {
                DateRange tempShift = newShift;

                //Double check certain start time situations when the newShift is before the actual startOfShift
                if (newShift.getStartDate().equals(startCal.getTime())) {
                    break;
                } else if (newShift.getStartDate().after(startCal.getTime())) {
                    newShift = getPrevShift(newShift);
                } else if (newShift.getStartDate().before(startCal.getTime())) {
                    newShift = getNextShift(newShift);
                }

                // Stops when stepping yields nothing or the same range again.
                if (newShift == null || (newShift.getStartDate().equals(tempShift.getStartDate()) && newShift.getEndDate().equals(tempShift.getEndDate()))) {
                    break;
                } else if (currentLoop >= maxLoops) {
                    //TODO: Error logging
                    return endOfShift.getTime().getTime(); //GIVE UP!!! The while loop has run too many times
                }
                currentLoop++;
            }

            // The final test compares the candidate's end with the shift start, not with the
            // corrected end.
            if (newShift != null) {
                if (newShift.getEndDate().after(startCal.getTime())) {
                    return newShift.getEndDate().getTime();  //WE HAVE WINNER!!!
                }
            }

        }

        // The fallback returns endOfShift's instant without the dstShift correction.
        return endOfShift.getTime().getTime();
    }

    /**
     * Returns the occurrence before the given range's start, or, when there is none, the first
     * occurrence from that start. It may return the same range, which both walks treat as no
     * progress.
     */
    private DateRange getPrevShift(DateRange shift) {
        DateRange tempShift = schedule.getRules().getPreviousOccurrence(shift.getStartDate());
        if (tempShift == null) {
            tempShift = schedule.getRules().getFirstOccurrence(shift.getStartDate());
        }
        return tempShift;
    }

    /**
     * Returns the occurrence after the given range's start. The fallback looks up the first
     * occurrence from the range's end instead.
     */
    private DateRange getNextShift(DateRange shift) {
        DateRange tempShift = schedule.getRules().getNextOccurrence(shift.getStartDate());
        if (tempShift == null) {
            tempShift = schedule.getRules().getFirstOccurrence(shift.getEndDate());
        }
        return tempShift;
    }

    /**
     * Asks the schedule for its schedule covering the target's day and returns that schedule's
     * period ranges with gaps included.
     */
    public SortedSet<DateRange> getShiftsForDayOf(Date target) {
        CoverageTimeframe daySchedule = getSchedule().getScheduleForDayOf(target);

        return daySchedule.getPeriodDateRangesWithGaps();
    }

    /**
     * Wraps the shift alone in a sorted set and lets the schedule expand it with gap ranges for
     * display.
     */
    public SortedSet<DateRange> getDisplayDateRanges() {
        SortedSet<DateRange> set = new TreeSet<DateRange>();
        set.add(getShift());
        return getSchedule().getDateRangesWithGaps(set);
    }

    public Team getTeam() {
        return getSchedule().getWorkerTeam();
    }

    /**
     * Renders with the MAX_TEAM_MEMBERS cap.
     */
    public String toXML() {
        return toXML(MAX_TEAM_MEMBERS);
    }

    /**
     * Produces a schedule-shift-description root holding a coverage element for the shift, a team
     * element with ordered member entries, one temporaryReplacement element per rendered position,
     * and optional hasMoreMembers and temporary-replacements-header elements. Localizable words
     * are emitted as i18n text elements so they are translated when rendered.
     */
    public String toXML(int maxMembers) {
        Element rootEl = new Element("schedule-shift-description");
        //coverage
        Element coverageEl = new Element("coverage");
        // removeContent detaches everything from the range's document, its root element included.
        // That content can then be placed under coverage; JDOM refuses to add content that still
        // has a parent.
        coverageEl.addContent(getShift().toDocument(getTimeZone()).removeContent());
        rootEl.addContent(coverageEl);
        //team
        Element teamEl = new Element("team");
        rootEl.addContent(teamEl);
        Team team = getTeam();
        if (team != null) {
            // The team is reloaded by id through TeamService. If that lookup returns null, the
            // team element stays empty.
            team = this.getTeamService().getTeamById(team.getId());

            if (team != null) {
                // Membership is taken as of the shift's start date.
                List<GroupableRecipient> members = team.getMembers(getShift().getStartDate());

                Iterator<GroupableRecipient> iterator = members.iterator();
                // Counts the replacement persons rendered across all members. Any count above zero
                // adds the header element.
                int replacementNumber = 0;
                // The index doubles as the member's position for order, wait and delay. For
                // example, with 20 members and a cap of 15, orders 1 to 15 are written and
                // hasMoreMembers is added.
                for (int index = 0; index < maxMembers && iterator.hasNext(); index++) {

                    //temporary replacements

                    Element replacementEl = new Element("temporaryReplacement");

                    // Appended to the root for every iterated position before the member is read,
                    // so null members and members without replacements also get an empty element.
                    rootEl.addContent(replacementEl);


                    GroupableRecipient member = iterator.next();
                    // A null entry still consumes an index, so the following member's order number
                    // skips one.
                    if (member != null) {
                        Element memberEl = new Element("member");
                        teamEl.addContent(memberEl);
                        Element orderEl = new Element("order");
                        orderEl.setText(Integer.toString(index + 1));
                        memberEl.addContent(orderEl);
                        Element waitEl = new Element("wait");
                        // wait is the delay for this position alone; delay is the cumulative delay
                        // up to it.
                        waitEl.setText(team.getDelayTimeForPosition(index));
                        memberEl.addContent(waitEl);
                        Element delayEl = new Element("delay");
                        delayEl.setText(team.getCumulativeDelayForPosition(index));
                        memberEl.addContent(delayEl);
                        Element nameEl = new Element("name");
                        // Only PERSON members get replacement lookup. Other categories get only
                        // name and type.
                        if (member.getCategory().equals(RecipientCategory.PERSON)) {
                            // The group's replacements are copied into a new list before sorting,
                            // so the group's own collection is not reordered.
                            List<CoverageVacationReplacement> vacationReplacementList = new ArrayList<CoverageVacationReplacement>(getGroup().getVacationReplacements());
                            Collections.sort(vacationReplacementList, VacationReplacementImpl.getPeriodComparator());

                            Map<Person, List<DateRange>> vacationReplacements = findGroupVacationReplacements((Person) member, getShift(), vacationReplacementList);

                            // Global replacements are consulted only when no group-level
                            // replacement applies. Their whole periods are listed, whereas
                            // group-level ranges are clipped to the shift.
                            if (vacationReplacements.isEmpty()) {
                                // now we need to find the global vacation replacements
                                for (GlobalVacationReplacement g : ((Person) member).getGlobalVacationReplacements()) {
                                    if (g.getReplacementPeriod().overlaps(getShift())) {
                                        // Periods are grouped by replacement person, and a list is
                                        // created on that person's first occurrence.
                                        if (vacationReplacements.get(g.getReplacement()) == null) {
                                            vacationReplacements.put(g.getReplacement(), new ArrayList<DateRange>());
                                        }
                                        vacationReplacements.get(g.getReplacement()).add(g.getReplacementPeriod());
                                    }
                                }
                            }

                            //TABLE
                            for (Person p : vacationReplacements.keySet()) {


                                // Each person's periods are sorted into DateRange order before
                                // being written.
                                Collections.sort(vacationReplacements.get(p));


                                for (DateRange range : vacationReplacements.get(p)) {
                                    //PERIOD
                                    Element replPeriodEl = new Element("replacementPeriod");
                                    replPeriodEl.addContent(range.toDocument(getTimeZone()).removeContent());
                                    replacementEl.addContent(replPeriodEl);
                                }

                                //DELAY
                                Element replContentEl = new Element("replacementContent");
                                replacementEl.addContent(replContentEl);
                                Element delay1El = new Element("delay");
                                // The replacement is shown with the vacationer's cumulative delay,
                                // so it takes the vacationer's place in the escalation order.
                                delay1El.setText(team.getCumulativeDelayForPosition(index));
                                replContentEl.addContent(delay1El);
                                //MEMBER TYPE
                                Element typeEl = new Element("type");
                                typeEl.setText(member.getCategory().getFormattedName());
                                replContentEl.addContent(typeEl);

                                //HTML DISPLAY
                                Element vacationReplacement = new Element("vacation-replacement"); //--Vacation Replacement
                                replContentEl.addContent(vacationReplacement);
                                Element replacement = new Element("replacement");      //--Replacement
                                // Display names come from MSPUtility for the logged-in org and are
                                // HTML-escaped before being set.
                                replacement.setText(StringEscapeUtils.escapeHtml(MSPUtility.handleMSPDisplayName(p, loggedInOrgId)));
                                vacationReplacement.addContent(replacement);
                                if (!p.isActive()) {                           //--Replacement = INACTIVE???
                                    Element i18nReplacementActive = new Element("text");
                                    i18nReplacementActive.setText("Inactive");
                                    i18nReplacementActive.setNamespace(Namespace.getNamespace("i18n", "http://apache.org/cocoon/i18n/2.1"));
                                    replacement.addContent(" (");
                                    replacement.addContent(i18nReplacementActive);
                                    replacement.addContent(")");
                                }

                                // The word "for" is an i18n text element rather than a literal, so
                                // it is translated along with the other labels.
                                Element forElement = new Element("vacation-replacement-for");  //--Vacation Replacement For
                                Element i18nFor = new Element("text");
                                i18nFor.setText("for");
                                i18nFor.setNamespace(Namespace.getNamespace("i18n", "http://apache.org/cocoon/i18n/2.1"));
                                forElement.addContent(i18nFor);
                                vacationReplacement.addContent(forElement);

                                Element vacationer = new Element("daily-schedule-vacationer");  //--Vacationer
                                vacationer.setText(StringEscapeUtils.escapeHtml(MSPUtility.handleMSPDisplayName(member, loggedInOrgId)));
                                vacationReplacement.addContent(vacationer);

                                if (!member.isActive()) {                           //--Vacationer = INACTIVE???
                                    Element i18nVacationerActive = new Element("text");
                                    i18nVacationerActive.setText("Inactive");
                                    i18nVacationerActive.setNamespace(Namespace.getNamespace("i18n", "http://apache.org/cocoon/i18n/2.1"));
                                    vacationer.addContent(" (");
                                    vacationer.addContent(i18nVacationerActive);
                                    vacationer.addContent(")");

                                }

                                //VARIABLES FOR Temp.Replacement Header
                                replacementNumber++;

                            }
                        }
                        // The name is set after the replacement block. setText replaces any
                        // content, and the inactive suffix is appended after it.
                        nameEl.setText(StringEscapeUtils.escapeHtml(MSPUtility.handleMSPDisplayName(member, loggedInOrgId)));
                        memberEl.addContent(nameEl);
                        if (!member.isActive()) {
                            Element i18nActive = new Element("text");
                            i18nActive.setText("Inactive");
                            i18nActive.setNamespace(Namespace.getNamespace("i18n", "http://apache.org/cocoon/i18n/2.1"));
                            nameEl.addContent(" (");
                            nameEl.addContent(i18nActive);
                            nameEl.addContent(")");
                        }
                        Element typeEl = new Element("type");
                        typeEl.setText(member.getCategory().getFormattedName());
                        memberEl.addContent(typeEl);
                    }
                }
                //if there are more members, output extra attribute to indicate this
                if (members.size() > maxMembers) {
                    Element hasMoreEl = new Element("hasMoreMembers");
                    teamEl.addContent(hasMoreEl);
                }
                // The header is added to the root only once, whatever the number of replacements.
                if (replacementNumber > 0) {                   //TODO: ICON
                    Element temporaryReplacementsHeaderE1 = new Element("temporary-replacements-header");
                    Element i18nHeader = new Element("text");
                    i18nHeader.setText("Temporary Replacements");
                    i18nHeader.setNamespace(Namespace.getNamespace("i18n", "http://apache.org/cocoon/i18n/2.1"));
                    temporaryReplacementsHeaderE1.addContent(i18nHeader);
                    rootEl.addContent(temporaryReplacementsHeaderE1);
                }


            }

        }


        Document document = new Document();

        document.setRootElement(rootEl);

        return JDOMUtility.getXMLOutputter(false).outputString(document);
    }


    /**
     * Builds a comma-separated list of display names for the people who actually cover this person
     * during the shift. Each group-level replacement and each range it covers is resolved through
     * global replacement chains. For example, if person P has one group replacement R and R has no
     * global replacements, the result is R's name.
     */
    public String findVacationReplacements(Person person) {
        StringBuffer recipient = new StringBuffer();
        List<CoverageVacationReplacement> vacationReplacementList = new ArrayList<CoverageVacationReplacement>(getGroup().getVacationReplacements());
        Collections.sort(vacationReplacementList, VacationReplacementImpl.getPeriodComparator());
        // Group-level matches are clipped to the shift by findGroupVacationReplacements.
        Map<Person, List<DateRange>> groupReplacements = findGroupVacationReplacements(person, getShift(), vacationReplacementList);

        Set<Person> actualReplacements = new LinkedHashSet<Person>();
        Iterator<Person> groupReplacementsIterator = groupReplacements.keySet().iterator();
        while (groupReplacementsIterator.hasNext()) {
            Person replacement = groupReplacementsIterator.next();
            for (DateRange coveringShift : groupReplacements.get(replacement)) {

                // maps each actual replacement to the date sub ranges they will cover
                Map<Person, List<DateRange>> replacements = getActualRecipients(replacement, getSchedule(), coveringShift);

                Iterator<Person> iterator = replacements.keySet().iterator();
                while (iterator.hasNext()) {
                    final Person actualReplacement = iterator.next();
                    actualReplacements.add(actualReplacement);
                }

                if (replacements.isEmpty()) {
                    actualReplacements.add(replacement);
                }
            }
        }
        Iterator<Person> actualIterator = actualReplacements.iterator();
        while (actualIterator.hasNext()) {
            recipient.append(actualIterator.next().getDisplayName());
            if (actualIterator.hasNext())
                recipient.append(", ");
        }


        // Without group-level replacements, the person's own global chain is resolved over the
        // whole shift. With no global replacements either, the result is the person's own name.
        if (groupReplacements.isEmpty()) {
            Set<Person> replacements = getActualRecipients(person, getSchedule(), getShift()).keySet();
            Iterator<Person> iterator = replacements.iterator();
            while (iterator.hasNext()) {
                final Person actualReplacement = iterator.next();
                recipient.append(actualReplacement.getDisplayName());
                if (iterator.hasNext())
                    recipient.append(", ");
            }
        }

        return recipient.toString();
    }

    /**
     * return the group-level vacation replacements for a recipient, each with the parts of the shift they cover
     */
    private Map<Person, List<DateRange>> findGroupVacationReplacements(Person recipient, DateRange shift, List<CoverageVacationReplacement> vacationReplacements) {
        Map<Person, List<DateRange>> replacements = new HashMap<Person, List<DateRange>>();

        for (CoverageVacationReplacement replacement : vacationReplacements) {
            //check if we care, the vacation replacement overlaps with this schedule times
            DateRange replacementPeriod = replacement.getReplacementPeriod();
            if (recipient.equals(replacement.getVacationer())
                    && replacementPeriod.overlaps(shift)) {
                //We're interested only in a final shift representation
                DateRange coveredShift = shift.intersection(replacement.getReplacementPeriod());
                if (replacements.get(replacement.getReplacement()) == null) {
                    replacements.put(replacement.getReplacement(), new ArrayList<DateRange>());
                }
                replacements.get(replacement.getReplacement()).add(coveredShift);
            }
        }
        return replacements;
    }

    /**
     * Starts a resolution with a fresh chain map and a fresh result map. Both are LinkedHashMaps,
     * so recipients keep the order in which they are found.
     */
    public Map<Person, List<DateRange>> getActualRecipients(Person recipient, CoverageTimeframe schedule, DateRange coverageRange) {
        return getActualRecipients(recipient, schedule, coverageRange, new LinkedHashMap<Person, Set<DateRange>>(), new LinkedHashMap<Person, List<DateRange>>());
    }

    /**
     * Recursively follows the global vacation replacements of a recipient to find who actually
     * receives the coverage, mapped to the ranges they receive. If no replacement applies,
     * the recipient itself is returned with the coverage range.
     * <p/>
     * Each visited recipient is recorded in the replacement chain together with its coverage range.
     */
    private Map<Person, List<DateRange>> getActualRecipients(Person recipient, CoverageTimeframe schedule, DateRange coverageRange,
                                                             Map<Person, Set<DateRange>> replacementChain, Map<Person, List<DateRange>> replacements) {
        // Records only the first visit of each person, together with a new DateRangeImpl built
        // from its coverage range. Later visits leave that entry unchanged.
        if (replacementChain.get(recipient) == null) {
            replacementChain.put(recipient, new HashSet<DateRange>());
            replacementChain.get(recipient).add(new DateRangeImpl(coverageRange));
        }

        // attach each replacement person to the current session
        for (VacationReplacement replacement : recipient.getVacationReplacements()) {
            // Each person named by the recipient's vacation replacements is attached through
            // PersonService before the global replacements are walked.
            getPersonService().attachPerson(replacement.getReplacement());
        }

        // Each recursive call fills a map of its own, which the caller adds to its map clipped to
        // its coverage range.
        replacements = handleGlobalVacationReplacements(recipient, schedule, coverageRange, replacementChain, replacements);

        // When no global replacement applies, the recipient covers the range itself.
        if (replacements.isEmpty()) {
            replacements.put(recipient, new ArrayList<DateRange>());
            replacements.get(recipient).add(coverageRange.intersection(coverageRange));
        }

        return replacements;
    }

    /**
     * For each global replacement whose period overlaps the coverage range, resolves the
     * replacement person recursively, then adds every range that person receives, clipped to the
     * coverage range.
     */
    private Map<Person, List<DateRange>> handleGlobalVacationReplacements(Person recipient, CoverageTimeframe schedule, DateRange coverageRange, Map<Person, Set<DateRange>> replacementChain, Map<Person, List<DateRange>> replacements) {

        // find the global replacements
        for (GlobalVacationReplacement replacement : recipient.getGlobalVacationReplacements()) {
            DateRange replacementPeriod = replacement.getReplacementPeriod();

            if (replacementPeriod.overlaps(coverageRange) && !replacementChain.containsKey(replacement.getReplacement())) {
                Person actualRecipient = replacement.getReplacement();
                // find who will get the replacement shifts in the overlapping period
                for (Map.Entry<Person, List<DateRange>> actualReplacement : getActualRecipients(actualRecipient, schedule, replacementPeriod, new LinkedHashMap<Person, Set<DateRange>>(replacementChain), new LinkedHashMap<Person, List<DateRange>>()).entrySet()) {
                    if (replacements.get(actualReplacement.getKey()) == null) {
                        // add the actual replacement if necessary
                        replacements.put(actualReplacement.getKey(), new ArrayList<DateRange>());
                    }

                    for (DateRange actualRange : actualReplacement.getValue()) {
                        // restrict each received range to the coverage range
                        replacements.get(actualReplacement.getKey()).add(coverageRange.intersection(actualRange));
                    }
                }
            }
        }

        return replacements;
    }

    // comparable interface

    public int compareTo(GroupScheduleShiftView view) {
        // A null argument is rejected with a ClassCastException rather than a
        // NullPointerException.
        if (view == null) {
            throw new ClassCastException("Cannot compare to a NULL object.");
        }

        // Views order exactly as their shifts do, so sorted collections of views follow shift
        // order.
        return getShift().compareTo(view.getShift());
    }

    /**
     * Fails on a null range, so setShift requires a non-null shift.
     */
    private void setShiftDates(DateRange shift) {
        startOfShift.setTime(shift.getStartDate());
        endOfShift.setTime(shift.getEndDate());
    }

    public Group getGroup() {
        return group;
    }

    /**
     * A non-null group is attached through groupService, and its vacation replacements collection
     * is loaded with Hibernate.initialize, so that toXML and findVacationReplacements can iterate
     * it later. A null group is stored as is.
     */
    public void setGroup(Group group) {
        if (group != null) {
            this.groupService.attachGroup(group);
            Hibernate.initialize(group.getVacationReplacements());
        }
        this.group = group;
    }

    public int getDstShift() {
        return dstShift;
    }

    /**
     * Value in milliseconds, subtracted from the shift end in both date-time calculations.
     */
    public void setDstShift(int dstShift) {
        this.dstShift = dstShift;
    }

    public long getLoggedInOrgId() {
        return loggedInOrgId;
    }

    public void setLoggedInOrgId(long loggedInOrgId) {
        this.loggedInOrgId = loggedInOrgId;
    }

    public PersonService getPersonService() {
        return personService;
    }

    public void setPersonService(PersonService personService) {
        this.personService = personService;
    }

    public TeamService getTeamService() {
        return teamService;
    }

    public void setTeamService(TeamService teamService) {
        this.teamService = teamService;
    }

    public GroupService getGroupService() {
        return groupService;
    }

    public void setGroupService(GroupService groupService) {
        this.groupService = groupService;
    }


    /**
     * Uses the zone-aware duration when the time zone observes daylight time, and the plain
     * duration otherwise. The result is then rounded through the running fractional balance.
     */
    public int getRealPixels(DateRange shift) {
        double number = shift.getTotalHoursDurationInPixels();

        if (getTimeZone().useDaylightTime()) {
            number = shift.getTotalHoursDurationInPixels(getTimeZone());
        }
        return getRealPixels(Double.valueOf(number));
    }

    /**
     * Per-instance state shared by every pixel call, so the width returned for a range depends on
     * the calls made before it on this view.
     */
    private double durationDecimalCounter = 0;

    /**
     * Truncates each value and carries the fraction forward. For example, 2.4, 2.4 and 2.4 return
     * 2, 2 and 3, leaving a balance of 0.2, so the total of 7 pixels tracks 7.2.
     */
    private int getRealPixels(Double number) {
        double decimal = number - Math.floor(number);
        // intValue truncates toward zero, which matches the floor used above for non-negative
        // durations.
        int whole = number.intValue();
        durationDecimalCounter += decimal; //running balance of decimal parts...


        // Only one extra pixel is taken per call. The balance is reduced by one so that it does
        // not keep growing.
        if (durationDecimalCounter >= 1) {
            //Adjust, then decrease by 1 so we don't get bigger and bigger...
            durationDecimalCounter -= 1;
            whole += 1;
        }

        // never return zero pixels; borrow the pixel from the running balance
        if (whole == 0) {
            // A zero width is raised to one pixel, charged against the balance. For example, 0.3
            // leaves a balance of -0.7 and returns 1, so later fractions must repay it before
            // another extra pixel is added.
            durationDecimalCounter -= 1;
            whole += 1;
        }

        return whole;
    }

}
