/*
 * Wraps one coverage timeframe as a single-shift view, so pages read plain millisecond values,
 * booleans and XML instead of complex objects. The constructor stores the schedule, copies its
 * start and end into both Calendars and the shift range, and then applies the caller's time zone
 * and group. toXML describes a given range together with up to fifteen members of the schedule's
 * worker team. For each vacationing person it adds only the replacements that apply to this view's
 * group. Views sort by their shift.
 */
package com.mitebex.apex.web.view.schedules;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.VacationReplacementCategory;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRangeImpl;
import com.mitebex.apex.model.time.DateRangeNormalizer;
import com.mitebex.apex.model.time.DateRangeNormalizerImpl;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.vacationReplacements.CoverageVacationReplacementImpl;
import com.mitebex.apex.model.vacationReplacements.VacationReplacement;
import com.mitebex.apex.services.MSPUtility;
import com.mitebex.foundation.utility.JDOMUtility;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.lang.StringEscapeUtils;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Complex Objects and dates present issues with
 * JSTL/DateFormat/EL, so this view class was created to hold enough
 * information to render a timeframe within a week.
 * 
 */
public class GroupScheduleCoalesecedWeeklyView implements Comparable {

	/**
	 * Used only to merge the schedule's period ranges before the schedule inserts gaps.
	 */
	protected final DateRangeNormalizer normalizer = DateRangeNormalizerImpl.getInstance();

	private CoverageTimeframe schedule;

	private DateRange shift;

	/**
	 * Both Calendars start at the creation time and use the JVM default zone; only setShiftDates
	 * changes them, so a view built with the no-arg constructor reports its creation time.
	 */
	private final Calendar startOfShift = Calendar.getInstance();

	private final Calendar endOfShift = Calendar.getInstance();

	private OrgTimeZone timezone;
	private Group group;

	private long loggedInOrgId;

	/**
	 * Default no-arg constructor
	 */
	public GroupScheduleCoalesecedWeeklyView() {

	}

	/**
	 * @param schedule
	 * @param tz
	 */
	public GroupScheduleCoalesecedWeeklyView(CoverageTimeframe schedule, OrgTimeZone tz,
			Group coverage, long loggedInOrgId) {
		// Order matters: setSchedule resets the zone to the schedule's own, so the caller's tz
		// must be applied afterwards to take effect; a null tz leaves the view with no zone at
		// all.
		this.setSchedule(schedule);
		this.setShiftDates(schedule.getStartDate(), schedule.getEndDate());
		this.setOrgTimeZone(tz);
		this.setGroup(coverage);
		this.loggedInOrgId = loggedInOrgId;
	}

	public CoverageTimeframe getSchedule() {
		return this.schedule;
	}

	public void setSchedule(CoverageTimeframe schedule) {
		// A null schedule fails here with a NullPointerException, because its zone is read on the
		// next line.
		this.schedule = schedule;

		// Default to the schedule's own time zone.
		this.setOrgTimeZone(schedule.getTimeZone());
	}

	public TimeZone getTimeZone() {
		return (this.getOrgTimeZone() != null) ? this.getOrgTimeZone().getTimeZone() : null;
	}

	/**
	 * @return Returns the orgTimeZone.
	 */
	public OrgTimeZone getOrgTimeZone() {
		return this.timezone;
	}

	/**
	 * Sets the time zone to use when calculating dates within this
	 * timeframe.
	 * 
	 * @param timezone
	 *            The orgTimeZone to set.
	 */
	public void setOrgTimeZone(OrgTimeZone timezone) {
		this.timezone = timezone;
	}

	public DateRange getShift() {
		return this.shift;
	}

	public void setShift(DateRange shift) {
		this.shift = shift;
	}

	public long getScheduleId() {
		return this.getSchedule().getId();
	}

	public boolean isOneTimeSchedule() {
		return this.getSchedule().isOneTimeSchedule();
	}

	public boolean isHolidaySchedule() {
		return this.getSchedule().isHolidayContainerSchedule();
	}

	public boolean isComplete() {
		return this.getSchedule().isComplete();
	}

	public String getName() {
		return this.getSchedule().getName();
	}

	public boolean hasShifts() {
		// Looks at the schedule's period ranges, not at this view's shift field.
		return !this.getSchedule().getPeriodDateRanges().isEmpty();
	}

	public SortedSet<DateRange> getPeriodDateRangesWithGaps() {
		// Starts from an empty sorted set so that only this schedule's ranges are merged; the
		// schedule then adds gap ranges between them, and the set is rebuilt on every call.
		SortedSet<DateRange> ranges = new TreeSet<DateRange>();
		ranges = this.normalizer.addDateRanges(ranges, this.getSchedule().getPeriodDateRanges());
		return this.getSchedule().getDateRangesWithGaps(ranges);
	}

	/**
	 * The day window is midnight to next midnight in the JVM default zone, not the org zone; for
	 * example, 31 Jan 14:30 gives 31 Jan 00:00 up to 1 Feb 00:00.
	 */
	public boolean hasCoverageOnDay(Date target) {
		// Setup for the start of day
		Calendar startOfDay = Calendar.getInstance();
		startOfDay.setTime(target);
		startOfDay.set(Calendar.HOUR_OF_DAY, 0);
		startOfDay.set(Calendar.MINUTE, 0);
		startOfDay.set(Calendar.SECOND, 0);
		startOfDay.set(Calendar.MILLISECOND, 0);

		// The end of day is always the next day at the start of day
		Calendar endOfDay = (Calendar) startOfDay.clone();
		// Adding one day rolls across month and year ends; on daylight-saving change days the
		// window is 23 or 25 hours long.
		endOfDay.add(Calendar.DAY_OF_MONTH, 1);

		DateRange targetRange = new DateRangeImpl();
		targetRange.setStartDate(startOfDay.getTime());
		targetRange.setEndDate(endOfDay.getTime());

		// Requires the shift to be set; whether touching edges count as overlap is decided by
		// DateRange.overlaps.
		return this.getShift().overlaps(targetRange);
	}

	public long getStartDateTime() {
		// Epoch milliseconds, which pages can format without a Date object.
		return this.startOfShift.getTime().getTime();
	}

	public long getEndDateTime() {
		return this.endOfShift.getTime().getTime();
	}

	/**
	 * Returns an XML representation of this object
	 * 
	 * @return XML View
	 */
	public String toXML(DateRange shift) {
		// Maximum Team members to show
		int maxMembers = 15;

		// Describes the range passed in, not necessarily this view's own shift.
		Element rootEl = new Element("schedule-shift-description");

		Element coverageEl = new Element("coverage");
		// removeContent detaches the children of the range's document so they can be re-parented,
		// because JDOM rejects content that already has a parent.
		coverageEl.addContent(shift.toDocument(this.getTimeZone()).removeContent());

		rootEl.addContent(coverageEl);

		// The team element is always present; it stays empty when the schedule has no worker team.
		Element teamEl = new Element("team");
		rootEl.addContent(teamEl);

		Team team = this.getTeam();
		if (team != null) {
			List<GroupableRecipient> members = team.getMembers();

			// Add team members, and additional information to
			// the
			// response.
			Iterator<GroupableRecipient> iterator = members.iterator();
			// Stops after maxMembers entries or at the end of the list; index is the zero-based
			// position used for delays, while the order shown is one-based.
			for (int index = 0; index < maxMembers && iterator.hasNext(); index++) {
				GroupableRecipient member = iterator.next();

				Element memberEl = new Element("member");
				teamEl.addContent(memberEl);

				Element orderEl = new Element("order");
				orderEl.setText(Integer.toString(index + 1));
				memberEl.addContent(orderEl);

				Element waitEl = new Element("wait");
				// wait is the delay for this position alone, and delay is the running total up to
				// it; both come from the team as strings.
				waitEl.setText(team.getDelayTimeForPosition(index));
				memberEl.addContent(waitEl);

				Element delayEl = new Element("delay");
				delayEl.setText(team.getCumulativeDelayForPosition(index));
				memberEl.addContent(delayEl);

				Element nameEl = new Element("name");

				// If they are vacationing they
				// might have a replacement
				if (member.getClass().equals(PersonImpl.class)
						&& ((Person) member).hasVacationReplacements(shift)) {
					String vacationInfo = "";
					Iterator vacIterator = ((Person) member).getVacationReplacements(shift)
							.iterator();
					int i = 0;
					while (vacIterator.hasNext()) {
						VacationReplacement vacReplacment = (VacationReplacement) vacIterator
								.next();
						// Only global replacements, or coverage replacements whose coverage equals
						// this view's group, are listed; the rest are passed over.
						if (vacReplacment.getType().equals(VacationReplacementCategory.GLOBAL)
								|| ((vacReplacment.getType()
										.equals(VacationReplacementCategory.COVERAGE)) && ((CoverageVacationReplacementImpl) vacReplacment)
										.getCoverage().equals(this.getGroup()))) {
							// Display names are HTML-escaped and joined with commas in iteration
							// order.
							if (!StringUtility.isEmptyString(vacationInfo)) {
								vacationInfo = vacationInfo + ", ";
							}
							vacationInfo = vacationInfo
									+ StringEscapeUtils.escapeHtml(MSPUtility
											.handleMSPDisplayName(vacReplacment.getReplacement(),
													this.loggedInOrgId));
						}
						i++;
					}
					// If no replacement qualified, the member is shown by name just as an
					// unaffected member would be.
					if (StringUtility.isEmptyString(vacationInfo)) {
						// they were not replaced
						nameEl.setText(StringEscapeUtils.escapeHtml(MSPUtility
								.handleMSPDisplayName(member, this.loggedInOrgId)));
					}
					else {
						// With replacements, the name element holds replacement and vacationer
						// child elements instead of text.
						Element replEl = new Element("replacement");
						replEl.setText(vacationInfo);
						nameEl.addContent(replEl);
						Element vacEl = new Element("vacationer");
						vacEl.setText(StringEscapeUtils.escapeHtml(MSPUtility
								.handleMSPDisplayName(member, this.loggedInOrgId)));
						nameEl.addContent(vacEl);
					}

				}
				else {
					nameEl.setText(StringEscapeUtils.escapeHtml(MSPUtility
							.handleMSPDisplayName(member, this.loggedInOrgId)));
				}
				memberEl.addContent(nameEl);

				Element typeEl = new Element("type");
				typeEl.setText(member.getCategory().getFormattedName());
				memberEl.addContent(typeEl);

			}

			// Determine if we have other members waiting
			// in the team.
			if (members.size() > maxMembers) {
				Element hasMoreEl = new Element("hasMoreMembers");
				teamEl.addContent(hasMoreEl);
			}
		}

		Document document = new Document();
		document.setRootElement(rootEl);
		// Only the assembled document is serialized, so nothing is cached between calls.
		return JDOMUtility.getXMLOutputter(false).outputString(document);
	}

	/**
	 * Compares this object with the specified object for order. Returns
	 * a negative integer, zero, or a positive integer as this object is
	 * less than, equal to, or greater than the specified object.
	 * 
	 * @param o
	 *            the Object to be compared.
	 * @return a negative integer, zero, or a positive integer as this
	 *         object is less than, equal to, or greater than the
	 *         specified object.
	 */
	@Override
	public int compareTo(Object o) {
		// Both null and non-view arguments end in a ClassCastException, the latter from the cast
		// below.
		if (o == null) {
			throw new ClassCastException("Cannot compare to a NULL object.");
		}
		// Cast the incoming Object to the correct type.
		GroupScheduleCoalesecedWeeklyView view = (GroupScheduleCoalesecedWeeklyView) o;

		// Delegates to DateRange ordering; throws if either view has no shift.
		return this.getShift().compareTo(view.getShift());
	}

	public Team getTeam() {
		// Read from the schedule on every call, so it tracks the schedule's current team.
		return this.getSchedule().getWorkerTeam();
	}

	/**
	 * Updates both Calendars and the shift range together so that getStartDateTime, getEndDateTime
	 * and getShift agree.
	 */
	protected void setShiftDates(Date startDate, Date endDate) {
		this.startOfShift.setTime(startDate);
		this.endOfShift.setTime(endDate);

		DateRangeImpl range = new DateRangeImpl();
		range.setStartDate(startDate);
		range.setEndDate(endDate);
		this.setShift(range);
	}

	/**
	 * @return the group
	 */
	public Group getGroup() {
		return this.group;
	}

	/**
	 * @param group
	 *            the group to set
	 */
	public void setGroup(Group group) {
		this.group = group;
	}

	/**
	 * @return the loggedInOrgId
	 */
	public long getLoggedInOrgId() {
		return loggedInOrgId;
	}

	/**
	 * @param loggedInOrgId
	 *            the loggedInOrgId to set
	 */
	public void setLoggedInOrgId(long loggedInOrgId) {
		this.loggedInOrgId = loggedInOrgId;
	}
}
