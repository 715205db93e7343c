/*
 * Holds one team's coverage schedules, the org time zone and the id in loggedInOrgId for a weekly
 * group schedule view. getAllShifts turns the period date ranges of each schedule into shift
 * views, sorts them and keeps the result. toXML renders a single date range as an XML string in
 * the held time zone. Views order by team display name, and views with no team come first.
 */
package com.mitebex.apex.web.view.schedules;

import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.TimeZone;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.foundation.utility.JDOMUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class GroupScheduleTeamWeeklyView implements Comparable<GroupScheduleTeamWeeklyView> {
	
	// member vars
	private Team team;
	/**
	 * Coverage schedules whose period date ranges become the shift views in getAllShifts.
	 */
	private List<CoverageTimeframe> schedules;
	private OrgTimeZone timezone;
	private long loggedInOrgId;
	/**
	 * Cache of sorted shift views; it stays null until getAllShifts first runs.
	 */
	private List<GroupScheduleShiftView> allShifts;
	
	
	public GroupScheduleTeamWeeklyView() {}
	
	
	public GroupScheduleTeamWeeklyView(Team team, List<CoverageTimeframe> schedules, OrgTimeZone tz, long loggedInOrgId) {
		this.setTeam(team);
		this.setSchedules(schedules);
		this.setOrgTimeZone(tz);
		this.loggedInOrgId = loggedInOrgId;
	}


	public Team getTeam() {
		return team;
	}


	public void setTeam(Team team) {
		this.team = team;
	}


	public List<CoverageTimeframe> getSchedules() {
		return schedules;
	}


	public void setSchedules(List<CoverageTimeframe> schedules) {
		this.schedules = schedules;
	}
	
	
	public TimeZone getTimeZone() {
		if( this.getOrgTimeZone() != null ) {
			return this.getOrgTimeZone().getTimeZone();
		} else {
			return null;
		}
	}


	public OrgTimeZone getOrgTimeZone() {
		return this.timezone;
	}


	public void setOrgTimeZone(OrgTimeZone timezone) {
		this.timezone = timezone;
	}


	public long getLoggedInUser() {
		return this.loggedInOrgId;
	}


	public void setLoggedInUser(long loggedInOrgId) {
		this.loggedInOrgId = loggedInOrgId;
	}
	
	
	public String getTeamName() {
		if( this.getTeam() == null ) {
			return "";
		}
		
		// team
		return this.getTeam().getDisplayName();
	}
	
	
	public List<GroupScheduleShiftView> getAllShifts() {
		
		// The list is built once, so schedules or a time zone set afterwards do not change it.
		if( this.allShifts == null ) {
			// create the list of shifts
			this.allShifts = new ArrayList<GroupScheduleShiftView>();
			
			// iterate through all the schedules
			if( this.getSchedules() != null ) {
				for( CoverageTimeframe schedule : this.getSchedules() ) {
					
					// now iterate through each of the date ranges
					// of the schedule
					for( DateRange shift : schedule.getPeriodDateRanges() ) {
						// Each shift view gets its schedule, the date range, the org time zone,
						// the schedule's owner and the stored org id.
						this.allShifts.add( new GroupScheduleShiftView(schedule,
								shift, this.getOrgTimeZone(), schedule.getOwner(),
								this.getLoggedInUser()) );
					}
				}
			}
			
			// now sort the list
			Collections.sort(this.allShifts);
		}
		
		return this.allShifts;
	}
	
	
	public String toXML(DateRange shift) {
		
		Element rootEl = new Element("schedule-shift-description");
		
		// coverage
		Element coverageEl = new Element("coverage");
		// removeContent detaches the top-level content of the range's own document, because a JDOM
		// node can have only one parent and must be free before it goes under coverage. The time
		// zone is null when no org time zone is set.
		coverageEl.addContent(shift.toDocument(this.getTimeZone()).removeContent());
		rootEl.addContent(coverageEl);
		
		// set on the document
		Document document = new Document();
		document.setRootElement(rootEl);
		
		return JDOMUtility.getXMLOutputter(false).outputString(document);
	}

	
	@Override
	public int compareTo(GroupScheduleTeamWeeklyView view) {
		
		// A null argument throws ClassCastException, not NullPointerException.
		if( view == null ) {
			throw new ClassCastException("Cannot compare to a NULL object.");
		}
		else if( (this.getTeam() != null) && (view.getTeam() != null) ){
			// compare on team name
			return this.getTeam().getDisplayName().compareTo(view.getTeam().getDisplayName());
		} else if( (this.getTeam() != null) && (view.getTeam() == null) ){
			// A view with a team sorts after a view without one, and two team-less views compare
			// equal.
			return 1;
		} else if( (this.getTeam() == null) && (view.getTeam() != null) ){
			return -1;
		} else {
			// equivalent
			return 0;
		}
	}
}
