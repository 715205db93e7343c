/*
 * Gathers every coverage timeframe of one recipient into a single weekly row. getAllShifts expands
 * each period range of each schedule into its own shift view and sorts them.
 * getCoalescedDateRangesWithGaps merges all ranges through the normalizer and then has the first
 * schedule insert gaps. Both results are computed on first use and cached, so later changes to the
 * schedules or the zone do not reach them. Views sort by recipient display name.
 */
package com.mitebex.apex.web.view.schedules;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.DateRangeNormalizer;
import com.mitebex.apex.model.time.DateRangeNormalizerImpl;
import com.mitebex.foundation.utility.JDOMUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Complex Objects and dates present issues with
 * JSTL/DateFormat/EL, so this view class was created to hold enough
 * information to render a timeframe within a week.
 * 
 */
public class GroupScheduleMemberWeeklyView implements Comparable {

	/**
	 * Merges the ranges of all schedules into one sorted set.
	 */
	private final DateRangeNormalizer normalizer = DateRangeNormalizerImpl.getInstance();

	/**
	 * An ArrayList so the first schedule can be fetched by index; when built from a Set, which
	 * schedule is first follows that set's iteration order.
	 */
	private List<CoverageTimeframe> schedules;

	private GroupableRecipient recipient;

	private OrgTimeZone timezone;
	private long loggedInOrgId;
	/**
	 * Lazy caches that stay null until first read; no setter clears them.
	 */
	private List<GroupScheduleShiftView> allShifts;
	private SortedSet<DateRange> ranges;

	/**
	 * Default no-arg constructor
	 */
	public GroupScheduleMemberWeeklyView() {

	}

	/**
	 * @param subject
	 * @param schedules
	 */
	public GroupScheduleMemberWeeklyView(GroupableRecipient subject,
			Set<CoverageTimeframe> schedules, OrgTimeZone tz, long loggedInOrgId) {
		this.setRecipient(subject);
		this.setSchedules(schedules);
		this.setOrgTimeZone(tz);
		this.setLoggedInOrgId(loggedInOrgId);
	}

	public GroupableRecipient getRecipient() {
		return this.recipient;
	}

	public void setRecipient(GroupableRecipient recipient) {
		this.recipient = recipient;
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

	/**
	 * The schedules Collection will be converted to a List so that
	 * random access can be used.
	 */
	public List<CoverageTimeframe> getSchedules() {
		return this.schedules;
	}

	public void setSchedules(Collection<CoverageTimeframe> coverageTimeframes) {
		// Takes a copy, so later changes to the passed collection are not seen; a null collection
		// throws a NullPointerException.
		this.schedules = new ArrayList<CoverageTimeframe>(coverageTimeframes);
	}

	public TimeZone getTimeZone() {
		return (this.getOrgTimeZone() != null) ? this.getOrgTimeZone().getTimeZone() : null;
	}

	/**
	 * @return Returns the OrgTimeZone.
	 */
	public OrgTimeZone getOrgTimeZone() {
		return this.timezone;
	}

	/**
	 * Sets the OrgTimeZone to use when calculating dates within this
	 * timeframe.
	 * 
	 * @param timezone
	 *            The orgTimeZone to set.
	 */
	public void setOrgTimeZone(OrgTimeZone timezone) {
		this.timezone = timezone;
	}

	public String getRecipientName() {
		// Null-safe, unlike compareTo, which dereferences the recipient directly.
		return (this.getRecipient() == null) ? null : this.getRecipient().getDisplayName();
	}

	/**
	 * This view will never have a null list of shifts, but could have
	 * an empty one
	 * 
	 * @return false if the list is empty
	 */
	public boolean hasShifts() {
		return !this.getAllShifts().isEmpty();
	}

	/**
	 * Return a combined list of shifts rather then shift containers
	 * for each of the schedules
	 * 
	 * @return the sorted shifts of all schedules
	 */
	public List<GroupScheduleShiftView> getAllShifts() {
		// Built once; each shift view records the zone and org id as they are at this moment, with
		// the schedule's owner as its owner.
		if (this.allShifts == null) {
			// Make sure our internal variable is set.
			this.allShifts = new ArrayList<GroupScheduleShiftView>();

			// With no schedules the cache stays an empty list, so hasShifts returns false;
			// otherwise the collected shift views are sorted by their own ordering.
			if (this.getSchedules() != null) {
				for (CoverageTimeframe schedule : this.getSchedules()) {
					// Add our shift to the list.
					for (DateRange shift : schedule.getPeriodDateRanges()) {
						this.allShifts.add(new GroupScheduleShiftView(schedule, shift, this.getOrgTimeZone(),
								schedule.getOwner(), this.getLoggedInOrgId()));
					}
				}
				// Now that we've collected our shifts, return a sorted
				// list.
				Collections.sort(this.allShifts);
			}
		}
		return this.allShifts;

	}

	/**
	 * Returns a single collection of all the coalesced shifts and gaps
	 * for all the schedules of this member
	 * 
	 * @return set of coalesced shifts and gaps
	 */
	public SortedSet<DateRange> getCoalescedDateRangesWithGaps() {

		// The merged ranges are cached, but the gaps are recomputed from them on every call.
		if (this.ranges == null) {
			this.ranges = new TreeSet<DateRange>();
			if (this.getSchedules() != null) {
				for (CoverageTimeframe schedule : this.getSchedules()) {
					this.ranges = this.normalizer.addDateRanges(this.ranges, schedule
							.getPeriodDateRanges());
				}
			}
		}

		// With no schedules an empty set is returned; otherwise only the first
		// schedule decides how gaps are filled.
		if (this.getSchedules() == null || this.getSchedules().isEmpty()) {
			return new TreeSet<DateRange>();
		}
		return this.getSchedules().get(0).getDateRangesWithGaps(this.ranges);
	}

	public String toXML(DateRange shift) {
		Element rootEl = new Element("schedule-shift-description");

		Element coverageEl = new Element("coverage");
		// Unlike the coalesced view, this output has only coverage and no team section.
		coverageEl.addContent(shift.toDocument(this.getTimeZone()).removeContent());

		rootEl.addContent(coverageEl);

		Document document = new Document();
		document.setRootElement(rootEl);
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
		// Null and non-view arguments both end in a ClassCastException, the latter from the cast
		// below.
		if (o == null) {
			throw new ClassCastException("Cannot compare to a NULL object.");
		}

		// Cast the incoming Object to the correct type.
		GroupScheduleMemberWeeklyView view = (GroupScheduleMemberWeeklyView) o;

		// Plain case-sensitive String ordering, so "Zoe" sorts before "adam"; throws if either
		// recipient or display name is null.
		return this.getRecipient().getDisplayName().compareTo(
				view.getRecipient().getDisplayName());
	}
}
