/*
 * Models one calendar day of coverage schedules and renders it either as XML for a page or as
 * spreadsheet cells. The date-based constructors set the time zone first, then the schedules
 * (which also rebuild the coalesced shift set), then the day truncated to midnight, and last the
 * standard hours derived from that day, because each step reads what the previous one stored. The
 * coverage tests compare the shift set against the standard hours. The renderers expand each
 * schedule into date ranges, look teams up through the TeamService and people through the
 * PersonService, and attach vacation replacements filtered by this view's group. The spreadsheet
 * renderer records the next free row so a caller can continue below it.
 */
package com.mitebex.apex.web.view.schedules;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.RecipientCategory;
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
import com.mitebex.apex.model.vacationReplacements.VacationReplacementImpl;
import com.mitebex.apex.services.MSPUtility;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.TeamService;
import com.mitebex.apex.web.wrappers.ScheduleDateRangeWrapper;
import com.mitebex.foundation.utility.DateUtil;
import com.mitebex.foundation.utility.JDOMUtility;
import com.mitebex.foundation.utility.StringUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

public class DailySchedulesView {
	
	/**
	 * Sentinel for no known login organization; while loginUserOrgId holds it, the company-name
	 * element is always written empty.
	 */
	private static final long INVALID_ORG_ID = -1;
	/**
	 * Only the first three schedules are rendered by toXML(); having more than three adds a
	 * hasMoreSchedules marker.
	 */
	private static final int MAX_SCHEDULES = 3;
	/**
	 * Per-team member cap in toXML(); a team with more members gets a hasMoreMembers marker.
	 */
	private static final int MAX_TEAM_MEMBERS = 5;
	/**
	 * Line budget for the expanded view; counting starts at 1, so at most 102 coverage, team-name
	 * and member lines are emitted before the line-limit notice is added.
	 */
	private static final int MAX_LINES = 103;
	/**
	 * Cap on members listed per team in the expanded view, applied alongside the line budget.
	 */
	private static final int MAX_TEAM_MEMBERS_EXPANDED_DAILY_SCHEDULE = 100;
	/**
	 * Written verbatim as the ValueType attribute of every spreadsheet cell.
	 */
	private static final int STRING_VALUE_TYPE = 60;
	/**
	 * Root element name shared by the compact, expanded and empty XML outputs.
	 */
	private static final String DAILY_SCHEDULES = "daily-schedules";
	
	// The day
	private Calendar date;
	// The schedules that run on this day
	private List<CoverageTimeframe> schedules;
	private Group group;
	/**
	 * Coalesced coverage ranges of all schedules, rebuilt by setSchedules; final, so it is only
	 * ever cleared and refilled.
	 */
	private final SortedSet<DateRange> shifts = new TreeSet<DateRange>();
	private final DateRangeNormalizer normalizer = DateRangeNormalizerImpl.getInstance();
	/**
	 * When null, getTimeZone() returns null and setDate(Date) leaves the Calendar in the JVM
	 * default zone.
	 */
	private OrgTimeZone timezone;
	private PersonService personService;
	private TeamService teamService;
	/**
	 * The window, normally midnight to the next midnight, that schedules are expanded over and
	 * that coverage and vacation replacements are tested against.
	 */
	private DateRange standardHours;
	/**
	 * Row after the last cell written by toXMLForExcel.
	 */
	private int excelRowNumber = 0;
	/**
	 * Stays INVALID_ORG_ID unless a constructor receives a non-null id.
	 */
	private long loginUserOrgId = INVALID_ORG_ID;
	
	/**
	 * Leaves date, schedules and standard hours null, so they must be set before the coverage or
	 * rendering methods are used.
	 */
	public DailySchedulesView() {
		
	}
	
	/**
	 * No date is set, so isGap() and isBeforeToday() are true and both toXML variants return an
	 * empty root.
	 */
	public DailySchedulesView(
		Group group,
		PersonService personService,
		TeamService teamService) {
		this.setGroup(group);
		this.setPersonService(personService);
		this.setTeamService(teamService);	
	}
	
	public DailySchedulesView(
			final Group group, 
			final Long loginUserOrgId, 
			final PersonService personService,
			final TeamService teamService) {
		this.setGroup(group);
		this.setLoginUserOrgId(loginUserOrgId);
		this.setPersonService(personService);
		this.setTeamService(teamService);	
	}
	
	public DailySchedulesView(
		Date date, 
		Set<CoverageTimeframe> schedules,
		PersonService personService,
		TeamService teamService) {
		// The time zone comes from the first schedule in the set's iteration order; with an empty
		// set it stays null and the day is computed in the JVM default zone.
		if(!schedules.isEmpty())
			this.setOrgTimeZone(schedules.iterator().next().getTimeZone());

		// Order matters: setDate(Date) reads the time zone set just above, and
		// setDefaultStandardHours clones the date, so it must follow setDate.
		this.setSchedules(schedules);
		this.setDate(date);
		this.setDefaultStandardHours();
		this.setPersonService(personService);
		this.setTeamService(teamService);
	}
	
	public DailySchedulesView(	
			Date date, 
			Set<CoverageTimeframe> schedules, 
			OrgTimeZone tz,
			PersonService personService,
			TeamService teamService)  {
		this.setOrgTimeZone(tz);		
		this.setSchedules(schedules);
		this.setDate(date);
		this.setDefaultStandardHours();
		this.setPersonService(personService);
		this.setTeamService(teamService);	
	}	
	
	public DailySchedulesView(	
			Date date, 
			Set<CoverageTimeframe> schedules, 
			OrgTimeZone tz,
			Group group,
			PersonService personService,
			TeamService teamService)  {
		this.setOrgTimeZone(tz);		
		this.setSchedules(schedules);
		this.setDate(date);
		this.setDefaultStandardHours();
		this.setGroup(group);
		this.setPersonService(personService);
		this.setTeamService(teamService);	
	}
	
	public DailySchedulesView(	
			Date date, 
			Set<CoverageTimeframe> schedules, 
			OrgTimeZone tz,
			Group group,
			final Long loginUserOrgId, 
			PersonService personService,
			TeamService teamService)  {
			
		this.setOrgTimeZone(tz);		
		this.setSchedules(schedules);
		this.setDate(date);
		this.setDefaultStandardHours();
		this.setGroup(group);
		// A null id is ignored, leaving INVALID_ORG_ID.
		this.setLoginUserOrgId(loginUserOrgId);
		this.setPersonService(personService);
		this.setTeamService(teamService);	
	}
	
	public boolean hasSchedules() {
		return schedules != null && !schedules.isEmpty();
	}
	
	public boolean hasNoCoverage() {
		return !hasSchedules();
	}
	
	public TimeZone getTimeZone() {
		if(this.getOrgTimeZone() != null)
			return this.getOrgTimeZone().getTimeZone();
		return null;
	}
	
	public OrgTimeZone getOrgTimeZone() {
		return this.timezone;
	}
	
	public void setOrgTimeZone(OrgTimeZone timezone) {
		this.timezone = timezone;
	}
	
	/**
	 * Full coverage needs one coalesced shift that contains or equals the standard hours; shifts
	 * 00:00–12:00 and 12:00–24:00 count only if they reached the shift set as a single range. The
	 * first match returns true.
	 */
	public boolean hasFullCoverage() {
		
		if(hasSchedules()) {
			for (DateRange range : this.getShifts()) {
				if(range.contains(this.getStandardHours()) || 
						range.equals(this.getStandardHours())){
					return true;
					}
				}
			}
		return false;
	}
	
	/**
	 * Partial means schedules exist, at least one shift exists, and none covers all the standard
	 * hours; schedules with an empty shift set are neither full nor partial.
	 */
	public boolean hasPartialCoverage() {
		if(hasSchedules()) {
			if (!hasFullCoverage() && this.getShifts().size() > 0) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * date is null only for the no-arg and group-only constructors when setDate is never called
	 * afterwards.
	 */
	public boolean isGap() {
		return this.date == null;
	}
	
	/**
	 * Compares against today's midnight in this view's zone, so today itself is not before today;
	 * a missing date counts as before, which makes both toXML variants return an empty root.
	 */
	public boolean isBeforeToday() {
		return this.date == null || 
		this.date.before(DateUtil.getTodayFromMidnight(getTimeZone()));
	}
	
	public List<CoverageTimeframe> getSchedules() {
		return this.schedules;
	}
	
	/**
	 * The list keeps the set's iteration order, which is the order toXML() walks; the coalesced
	 * shifts are recomputed each time.
	 */
	public void setSchedules(Set<CoverageTimeframe> scheduleSet) {
		this.schedules = new ArrayList<CoverageTimeframe>(scheduleSet);
		setCoalescedRanges();
	}
	
	public int getDay() {
		return this.date.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Earliest start across all schedules, or null when the list is empty; schedules must have
	 * been set.
	 */
	public Date getStartDate() {
		Date start = null;
		for (CoverageTimeframe schedule : this.getSchedules()) { 
			if(start == null || schedule.getStartDate().before(start)) {
				start = schedule.getStartDate(); 
			}
		}
		return start;
	}

	/**
	 * Latest end across all schedules, or null when the list is empty.
	 */
	public Date getEndDate() {
		Date end = null;
		for (CoverageTimeframe schedule : this.getSchedules()) { 
			if (end == null || schedule.getEndDate().after(end)) {
				end = schedule.getEndDate(); 
			}
		}
		return end;
	}
	
	public Calendar getDate() {
		return this.date;
	}
	
	public long getDateInMillis() {
		return this.date.getTime().getTime();
	}
	
	/**
	 * Truncates the passed Calendar itself to midnight, so the caller's object is changed and
	 * shared with this view.
	 */
	public void setDate(Calendar date) {
		this.date = date;
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
	}
	
	private SortedSet<DateRange> getShifts() {
		return this.shifts;
	}
	
	/**
	 * Each schedule's period ranges are gathered into a sorted set and handed to the normalizer
	 * with the ranges collected so far, and whatever it returns is added to shifts. Clearing first
	 * keeps ranges from an earlier schedule set out.
	 */
	private void setCoalescedRanges() {
		
		this.shifts.clear();
		
		for (CoverageTimeframe schedule : this.getSchedules()) {
			SortedSet<DateRange> shiftSet = new TreeSet<DateRange>();
			
			for (DateRange shift : schedule.getPeriodDateRanges()) {
				shiftSet.add(shift);
			}
			
			shifts.addAll(normalizer.addDateRanges(shifts, shiftSet));
		}
	}
	
	/**
	 * A fresh Calendar in the view's zone, if any, receives the instant, so midnight is that
	 * zone's midnight; an instant of 02:00 UTC lands on the previous day in a zone five hours
	 * behind.
	 */
	private  void setDate(Date dateStamp) {
		this.date = Calendar.getInstance();
		if(getTimeZone() != null)
			date.setTimeZone(getTimeZone());
		date.setTime(dateStamp);
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
	}
	
	/**
	 * Typically the standard hours will be set to 12:00AM to
	 * 12:00AM the next day. But for edge cases the standard hours might 
	 * be different for example the schedules might begin before midnight 
	 * in which case the standard hours might be from 7:00PM on given day 
	 * to 7:00PM the next day.
	 *  
	 */
	private void setDefaultStandardHours() {
		// Cloning leaves date untouched; adding one DAY_OF_MONTH rather than 24 hours ends at the
		// next local midnight, so on a daylight-saving change the range lasts 23 or 25 hours.
		Calendar cal = (Calendar) this.date.clone();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		DateRangeImpl range = new DateRangeImpl();
		range.setStartDate(cal.getTime());
		cal.add(Calendar.DAY_OF_MONTH, 1);
		range.setEndDate(cal.getTime());
		this.setStandardHours(range);
	}
	
	public DateRange getStandardHours() {
		return this.standardHours;
	}
	
	public void setStandardHours(DateRange standardHours) {
		this.standardHours = standardHours;
	}
	
	/**
	 * Replaces the standard hours with a new range; a start of 19:00 with 86,400,000 ms ends 24
	 * hours later.
	 */
	public void setStandardHours(Date start, long durationInMillis) {
		this.standardHours = new DateRangeImpl();
		this.standardHours.setStartDate(start);
		this.standardHours.setDuration(durationInMillis);		
	}
	
	/**
	 * Compact rendering: each of the first MAX_SCHEDULES schedules is expanded over the span from
	 * the earliest start to the latest end of all schedules, giving one schedule element per range
	 * with its coverage period and up to MAX_TEAM_MEMBERS members. Each schedule needs a worker
	 * team, since its id is read without a null check.
	 */
	public String toXML() {
	
		if(isBeforeToday()) {
			return createEmptyXMLContent();
		}
		
		int maxSchedules = MAX_SCHEDULES;
		Element rootEl = new Element(DAILY_SCHEDULES);
		List<CoverageTimeframe> schedules = this.getSchedules();
		Iterator<CoverageTimeframe> schedIterator = schedules.iterator();
		for(int schedIndex = 0; 
			schedIndex < maxSchedules && schedIterator.hasNext(); schedIndex++) {
			
			CoverageTimeframe schedule = schedIterator.next();
			for (DateRange range : 
				schedule.getDateRanges(getStartDate(), getEndDate())) {
				Element scheduleEl = new Element("schedule");
				rootEl.addContent(scheduleEl);
				Element coverageEl = new Element("coverage");
				scheduleEl.addContent(coverageEl);
				coverageEl.addContent(range.toDocument(getTimeZone()).removeContent());
				Element teamEl = new Element("team");
				scheduleEl.addContent(teamEl);
				// Members come from the team fetched by id, not from the schedule's worker team
				// object; if the lookup returns null, the team element stays empty.
				Team team = this.teamService.getTeamById(schedule.getWorkerTeam().getId());
				if (team != null) {
					int maxMembers = MAX_TEAM_MEMBERS;
					Element teamNameEl = new Element("team-name");
					teamNameEl.setText(team.getDisplayName());
					teamEl.addContent(teamNameEl);
					List<GroupableRecipient> members = team.getMembers();
					Iterator<GroupableRecipient> iterator = members.iterator();
					// index is the member's position: order shows index + 1, and the wait and
					// delay texts are read from the team for the same position.
					for(int index = 0; 
						index < maxMembers && iterator.hasNext(); index++) {
						GroupableRecipient member = iterator.next();
						Element memberEl = new Element("member");
						teamEl.addContent(memberEl);
						Element orderEl = new Element("order");
						orderEl.setText(Integer.toString(index + 1));
						memberEl.addContent(orderEl);
						Element waitEl = new Element("wait"); 

						//get wait and delay values from Team
						waitEl.setText(team.getDelayTimeForPosition(index));
						memberEl.addContent(waitEl);
						Element delayEl = new Element("delay"); 

						delayEl.setText(team.getCumulativeDelayForPosition(index));
						memberEl.addContent(delayEl);
						
						memberEl.addContent(getNameWithVacationReplacements(member));
						Element typeEl = new Element("type"); 

						typeEl.setText(member.getCategory().
							getFormattedName());
						memberEl.addContent(typeEl);
					}
					// Uses the full member count, so a team of six shows five members plus
					// hasMoreMembers.
					if(members.size() > MAX_TEAM_MEMBERS) {
						Element hasMoreEl = 
							new Element("hasMoreMembers");
						teamEl.addContent(hasMoreEl);
					}					
				}
			}
		}
		// Counts all schedules, not the ranges emitted.
		if(schedules.size() > MAX_SCHEDULES) {
			Element hasMoreEl = 
				new Element("hasMoreSchedules");
			rootEl.addContent(hasMoreEl);
		}
		Document document = new Document();
		document.setRootElement(rootEl);
		return JDOMUtility.getXMLOutputter(false).outputString(document);		
	}
	
	/**
	 * Return the XML representation of the DailySchedule. If the schedule 
	 * contains a rotation team add an element to indicate so to the root 
	 * element. This is done so the XSLT can perform specific rotation 
	 * related adjustments (UI only).
	 */
	public String toXML(boolean expandedDailySchedule) {
		return toXML(expandedDailySchedule, loginUserOrgId);
	}
	
	/**
	 * Expanded rendering: every range of every schedule within the standard hours is collected,
	 * sorted together, and emitted under a shared line budget with members, company names and
	 * vacation replacements. loginUserOrgId is unboxed, so it must be non-null; toXML(boolean)
	 * passes the primitive field.
	 */
	public String toXML(boolean expandedDailySchedule, Long loginUserOrgId) {
	
		if(isBeforeToday()) {
			return createEmptyXMLContent();
		}
		
		boolean containsRotationTeam = false;
		int maxLines = MAX_LINES;
		int lines = 1;
		Element rootEl = new Element(DAILY_SCHEDULES);
		List<CoverageTimeframe> schedules = this.getSchedules();
		List<ScheduleDateRangeWrapper> scheduleDateRangeWrappers = 
			new ArrayList<ScheduleDateRangeWrapper>();
		
		// lines is still 1 during this collection pass, so every schedule is gathered; the budget
		// only limits emission.
		for(Iterator<CoverageTimeframe> schedIterator = schedules.iterator();
			lines < maxLines && schedIterator.hasNext();) {
			CoverageTimeframe schedule = schedIterator.next();

			// Rotation and coverage-based worker teams both set the one flag written to the root.
			if(schedule.getWorkerTeam() != null && (
					schedule.getWorkerTeam().isRotation() ||
					schedule.getWorkerTeam().isCoverageBased())) {
				
				containsRotationTeam = true;
			}
				
			for (DateRange range : 
					schedule.getDateRanges(this.getStandardHours().getStartDate(), 
								this.getStandardHours().getEndDate())) {
				
				scheduleDateRangeWrappers.add(new ScheduleDateRangeWrapper(range, schedule));
			}
		}
		
		if(containsRotationTeam) {
			// Add property to the root indicating the daily schedule contains
			// a rotation team
			Element rotationEl = new Element("daily-schedule-contains-rotation");
			rootEl.addContent(rotationEl);
		}
		
		// Not sure if this will be good enough for sorting however for now 
		// lets try

		Collections.sort(
			scheduleDateRangeWrappers, 
			ScheduleDateRangeWrapper.getComparator());
		
		
		for(Iterator<ScheduleDateRangeWrapper> dateRangeIterator = 
				scheduleDateRangeWrappers.iterator();
			dateRangeIterator.hasNext() && lines < maxLines;) {
			
			ScheduleDateRangeWrapper wrapper = dateRangeIterator.next();
			DateRange range =  wrapper.getDateRange();

			Element scheduleEl = new Element("schedule");
			rootEl.addContent(scheduleEl);
			Element coverageEl = new Element("coverage");
			scheduleEl.addContent(coverageEl);
			coverageEl.addContent(range.toDocument(getTimeZone()).removeContent());
			// Each coverage period, team name and member costs one line; starting at 1, a range
			// whose team has 3 members moves lines to 6.
			++lines;		
			Element teamEl = new Element("team");
			scheduleEl.addContent(teamEl);
			
			Team workerTeam = wrapper.getSchedule().getWorkerTeam();
			
			Team team = null;
			
			if(workerTeam != null) {
				
				team = this.teamService.getTeamById(workerTeam.getId());
				
			}
			
			// If the coverage line used the last of the budget, the schedule keeps its coverage
			// and an empty team element.
			if (lines < maxLines) {
				if(team != null) {
					int maxMembers = MAX_TEAM_MEMBERS_EXPANDED_DAILY_SCHEDULE;
					Element teamNameEl = new Element("team-name");
					teamNameEl.setText(team.getSubTargetName());
					++lines;
					teamEl.addContent(teamNameEl);
					List<GroupableRecipient> members = team.getMembers();
					Iterator<GroupableRecipient> iterator = members.iterator();
					int replacementNumber = 0;
					Element temporaryReplacementsEl = new Element("temporary-replacements");
					
					for(int index = 0; 
					lines < maxLines && index < maxMembers && iterator.hasNext(); index++) {
						GroupableRecipient member = iterator.next();
						Element memberEl = new Element("member");
						teamEl.addContent(memberEl);
						Element delayEl = new Element("delay"); 
						
						delayEl.setText(team.getCumulativeDelayForPosition(index));
						memberEl.addContent(delayEl);
						Element typeEl = new Element("type"); 
						typeEl.setText(member.getCategoryName());
						memberEl.addContent(typeEl);
						Element nameEl = new Element("name");
						nameEl.setText(member.getDisplayName());
						memberEl.addContent(nameEl);
						
						Element companyNameEl = new Element("company-name");
						// A company name is shown only when the login organization is known and
						// differs from the member's; otherwise the element is still written,
						// empty.
						if (loginUserOrgId.longValue() != INVALID_ORG_ID &&
								loginUserOrgId.longValue() != member.getOrganization().getId()) {
							companyNameEl.setText(MSPUtility.generateMSPOrgName(member.getOrganization().getName()));
						} else {
							companyNameEl.setText("");
						}
						memberEl.addContent(companyNameEl);
						
						// Collect the replacements covering this person within the shown range
						if (member.getCategory().equals(RecipientCategory.PERSON)) {
							Person person = this.personService.getPerson(member.getId());
							if (person.hasVacationReplacements(this.standardHours)) {
								List<VacationReplacement> vacationReplacementList = 
									new ArrayList<VacationReplacement>(person.getVacationReplacements(this.standardHours));
								// Sorted with the period comparator, which sets the order the
								// replacements are emitted in.
								Collections.sort(vacationReplacementList, VacationReplacementImpl.getPeriodComparator());
								
								for(Iterator<VacationReplacement> vacIterator = vacationReplacementList.iterator();
									vacIterator.hasNext();) {
									VacationReplacement vacReplacment = vacIterator.next();
									
									// A replacement applies if it is global, or coverage-specific
									// with a coverage equal to this view's group; the cast relies
									// on COVERAGE replacements being
									// CoverageVacationReplacementImpl instances.
									if (vacReplacment.getType().equals(VacationReplacementCategory.GLOBAL) || 
											(vacReplacment.getType().equals(VacationReplacementCategory.COVERAGE) &&
											((CoverageVacationReplacementImpl) vacReplacment).getCoverage().equals(getGroup()))) {
										DateRange vacReplacmentRange = vacReplacment.getReplacementPeriod();
										// Only replacements overlapping the current range are
										// shown, and only the overlap; range 08:00–16:00 with a
										// replacement of 12:00–20:00 shows 12:00–16:00.
										if (vacReplacmentRange.overlaps(range)) {
											Element temporaryReplacementEl = new Element("temporary-replacement");
											temporaryReplacementsEl.addContent(temporaryReplacementEl);
											Element replacementPeriodEl = new Element("replacement-period");
											temporaryReplacementEl.addContent(replacementPeriodEl);
											replacementPeriodEl.addContent(range.intersection(vacReplacmentRange)
												.toDocument(getTimeZone()).removeContent());
											Element replacementContentEl = new Element("replacement-content");
											temporaryReplacementEl.addContent(replacementContentEl);
											Element replacementDelayEl = new Element("delay");
											replacementContentEl.addContent(replacementDelayEl);
											// The replacement takes the delay of the vacationer's
											// position in the team.
											replacementDelayEl.setText(team.getCumulativeDelayForPosition(index));
											Element replacementTypeEl = new Element("type");
											replacementTypeEl.setText(vacReplacment.getReplacement().getCategoryName());
											replacementContentEl.addContent(replacementTypeEl);
											Element vacationReplacementEl = new Element("vacation-replacement");
											replacementContentEl.addContent(vacationReplacementEl);
											Element replacementEl = new Element("replacement");
											replacementEl.setText(vacReplacment.getReplacement().getDisplayName());
											vacationReplacementEl.addContent(replacementEl);
											Element forEl = new Element("vacation-replacement-for");
											Element i18nFor = new Element("text");
											i18nFor.setText("for");
											i18nFor.setNamespace(Namespace.getNamespace(
												"i18n", "http://apache.org/cocoon/i18n/2.1"));
											forEl.addContent(i18nFor);
											vacationReplacementEl.addContent(forEl);
											Element vacationerEl = new Element("daily-schedule-vacationer");
											vacationerEl.setText(person.getDisplayName());
											vacationReplacementEl.addContent(vacationerEl);
											replacementNumber++;
										}
									}
								}
							}
						}
						// Replacements cost no lines; only the member itself advances the budget.
						++lines;
					}
					
					// One replacements element gathers entries from every member of this range's
					// team and is attached only if at least one was added; the header is appended
					// last, after the entries.
					if (replacementNumber > 0) {
						scheduleEl.addContent(temporaryReplacementsEl);
						Element temporaryReplacementsHeaderEl = new Element("temporary-replacements-header");
						Element i18nHeader = new Element("text");
						i18nHeader.setText("Temporary Replacements");
						i18nHeader.setNamespace(Namespace.getNamespace(
							"i18n", "http://apache.org/cocoon/i18n/2.1"));
						temporaryReplacementsHeaderEl.addContent(i18nHeader);
						temporaryReplacementsEl.addContent(temporaryReplacementsHeaderEl);
					}
				}
			}
		}
		
		// lines equal to maxLines is enough to add the notice.
		if(lines >= maxLines) {
			Element hasMoreEl = 
				new Element("line-limit");
			Element i18n = new Element("text");
			i18n.setNamespace(Namespace.getNamespace(
				"i18n", "http://apache.org/cocoon/i18n/2.1"));
			i18n.setText("Export to Excel spreadsheet to see all Schedules");
			hasMoreEl.addContent(i18n);
			rootEl.addContent(hasMoreEl);
		}
		
		Document document = new Document();
		document.setRootElement(rootEl);
		return JDOMUtility.getXMLOutputter(false).outputString(document);
	}
	
/**
 * An empty daily-schedules root, used for days before today or without a date.
 */
private String createEmptyXMLContent() {
	Element rootEl = new Element(DAILY_SCHEDULES);
	Document document = new Document();
	document.setRootElement(rootEl);
	
	return JDOMUtility.getXMLOutputter(false).outputString(document);		
}

	
/**
 * Writes one column of cells from (rowNumber, colNumber): a title cell with the day, then, per
 * sorted range with a worker team, a header with the team name and HH:mm times, an "Esc, Name"
 * label, and one row per member with no cap. Starting at row 5 with one range of two members fills
 * rows 5–9 and sets excelRowNumber to 10.
 */
public String toXMLForExcel(int rowNumber, int colNumber) {
	
	int row = rowNumber;
	int col = colNumber;
		
	List<CoverageTimeframe> schedules = this.getSchedules();
	List<ScheduleDateRangeWrapper> scheduleDateRangeWrappers = 
		new ArrayList<ScheduleDateRangeWrapper>();

	for(Iterator<CoverageTimeframe> schedIterator = schedules.iterator();
		 schedIterator.hasNext();) {
		CoverageTimeframe schedule = schedIterator.next();
			
		for (DateRange range : 
				schedule.getDateRanges(this.getStandardHours().getStartDate(), 
							this.getStandardHours().getEndDate())) {
			
			scheduleDateRangeWrappers.add(new ScheduleDateRangeWrapper(range, schedule));
		}
	}
	Collections.sort(scheduleDateRangeWrappers, ScheduleDateRangeWrapper.getComparator());
	Iterator<ScheduleDateRangeWrapper> dateRangeIterator = scheduleDateRangeWrappers.iterator();
	
	Element root = new Element("Content");
	root.setNamespace(Namespace.getNamespace("gmr", "http://www.gnome.org/gnumeric/v7"));
	root.setAttribute(new Attribute("Monhtly-Schedule", String.valueOf(true)));
	
	 // The no-arg constructor takes the JVM default locale, so the month name follows it.
	 SimpleDateFormat formatter;
	 //Creating the Date Format
	 formatter = new SimpleDateFormat ();
	 //Applying the pattern
	 formatter.applyPattern("MMMM d yyyy");
	 formatter.setTimeZone(this.getTimeZone());
	 
	 //Getting the day of this view
	 Calendar cal;
	 cal = this.getDate();
	 
	 root.addContent(createGMRCell(row, col, formatter.format(cal.getTime()), true));
	 row++;
	 
	while (dateRangeIterator.hasNext()) {
		
		ScheduleDateRangeWrapper wrapper = dateRangeIterator.next();
		// Ranges whose schedule has no worker team produce no rows.
		if (wrapper.getSchedule().hasWorkerTeam()) {
			DateRange range =  wrapper.getDateRange();
			// Times use a 24-hour pattern in the view's zone.
			SimpleDateFormat df = new SimpleDateFormat("HH:mm",Locale.US);
			//apply timezone
			df.setTimeZone(this.getTimeZone());
			// The header uses the schedule's own worker team name, while members come from the
			// team looked up by id; if that lookup returns null, the header and label rows are
			// still written.
			root.addContent(createGMRCell(row, col, wrapper.getSchedule().getWorkerTeam().getDisplayName() + " ("+
					df.format(range.getStartDate())+" - "
					+df.format(range.getEndDate())+")", false));
			row++;
			root.addContent(createGMRCell(row, col, "Esc, Name", false));
			row++;

			Team team = this.teamService.getTeamById(wrapper.getSchedule().getWorkerTeam().getId());
			if (team != null) {
				List<GroupableRecipient> members = team.getMembers();
				int index=0;
				for(Iterator<GroupableRecipient> iterator = members.iterator(); 
					iterator.hasNext();) {
					GroupableRecipient member = iterator.next();
					Element nameWithVacationReps = getNameWithVacationReplacements(member);
					String displayName = "";
					// A name element with text means no replacements; otherwise its replacement
					// and vacationer children are combined as "replacement for (vacationer)".
					if(!StringUtility.isEmptyString(nameWithVacationReps.getText())){
						displayName = nameWithVacationReps.getText();
					}
					else{
						displayName =nameWithVacationReps.getChild("replacement").getText() + " for (" + 
						nameWithVacationReps.getChild("vacationer").getText() + ")";
					}
					// index tracks the member's position for the cumulative delay.
					root.addContent(createGMRCell(row, col,team.getCumulativeDelayForPosition(index) + ", " + 
						displayName, false));
					row++;
					index++;
				}
			}
		}
	}
	// Saved so the caller can place the next block below this one.
	setExcelRowNumber(row);
	Document document = new Document();
	document.setRootElement(root);
	return JDOMUtility.getXMLOutputter(false).outputString(document);
}

/**
 * Builds one cell with ValueType, Row and Col attributes, plus Title set to true for the date
 * heading; the content is plain text.
 */
private Element createGMRCell(int row, int col, String content, boolean title) {
	Element cell = new Element ("Cell");
	cell.setNamespace(Namespace.getNamespace("gmr", "http://www.gnome.org/gnumeric/v7"));
	List <Attribute> attributes = new ArrayList<Attribute>();
	attributes.add(new Attribute("ValueType", String.valueOf(STRING_VALUE_TYPE)));
	
	attributes.add(new Attribute("Row", String.valueOf(row)));
	attributes.add(new Attribute("Col", String.valueOf(col)));
	if(title)
		attributes.add(new Attribute("Title", String.valueOf(true)));
	cell.setAttributes(attributes);
	cell.addContent(content);
	
	return cell;
}

/**
 * Only objects whose class is exactly PersonImpl are checked for replacements during the standard
 * hours; each matching one (global, or coverage-specific for this group) appends its display name,
 * separated from the previous match by ", ". Without a match the element holds the
 * plain name; otherwise it holds replacement and vacationer children and no text of its own. No
 * overlap with a particular range is tested here.
 */
private Element getNameWithVacationReplacements(GroupableRecipient member) {
	Element nameEl = new Element("name");
	
	if(member.getClass().equals(PersonImpl.class) && 
			((Person)member).hasVacationReplacements(this.standardHours)) {
		String vacationInfo = "";
		
		for(Iterator<VacationReplacement> vacIterator = 
				((Person) member).getVacationReplacements(this.standardHours).iterator();
			vacIterator.hasNext();) {
			VacationReplacement vacReplacment = vacIterator.next();
			
			if (vacReplacment.getType().equals(VacationReplacementCategory.GLOBAL) || 
					(vacReplacment.getType().equals(VacationReplacementCategory.COVERAGE) &&
					((CoverageVacationReplacementImpl) vacReplacment).getCoverage().equals(getGroup()))) {				
				if (!StringUtility.isEmptyString(vacationInfo)) {
					vacationInfo = vacationInfo + ", ";
				}
				vacationInfo = vacationInfo + 
					vacReplacment.getReplacement().getDisplayName();
			}
		}
		if(StringUtility.isEmptyString(vacationInfo)) {
			nameEl.setText(member.getDisplayName());
		} else {
			Element replEl = new Element("replacement");
			replEl.setText(vacationInfo);
			nameEl.addContent(replEl);
			Element vacEl = new Element("vacationer");
			vacEl.setText(member.getDisplayName());
			nameEl.addContent(vacEl);
		}
	} else {
		nameEl.setText(member.getDisplayName());
	}
	
	return nameEl;
}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public int getExcelRowNumber() {
		return excelRowNumber;
	}

	public void setExcelRowNumber(int excelRowNumber) {
		this.excelRowNumber = excelRowNumber;
	}

	/**
	 * A null id keeps the sentinel, so company names stay empty.
	 */
	private void setLoginUserOrgId(final Long loginUserOrgId) {
		if (loginUserOrgId != null) {
			this.loginUserOrgId = loginUserOrgId;
		}
	}	
	
	public void setPersonService(PersonService personService) {
		this.personService = personService;
	}

	
	public void setTeamService(TeamService teamService) {
		this.teamService = teamService;
	}
	
}
