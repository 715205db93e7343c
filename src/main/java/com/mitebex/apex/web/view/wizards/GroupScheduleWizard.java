/*
 * Holds the schedule being built for a group, alongside the team kept by GroupTeamWizard, and
 * answers null-safe questions a wizard view can ask about it. A schedule counts as complete only
 * when its own details pass and the inherited team checks pass too.
 */
package com.mitebex.apex.web.view.wizards;

import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.DateRuleContainer;

public class GroupScheduleWizard extends GroupTeamWizard {
	private CoverageTimeframe schedule;

	public GroupScheduleWizard(CoverageTimeframe schedule) {
		super(null);
		this.schedule = schedule;
	}

	public GroupScheduleWizard(CoverageTimeframe schedule, Team team) {
		super(team);
		this.schedule = schedule;
	}

	public CoverageTimeframe getSchedule() {
		return schedule;
	}

	public void setSchedule(CoverageTimeframe schedule) {
		this.schedule = schedule;
	}

	public Long getScheduleId() {
		// With no schedule set this returns null rather than an id; otherwise it boxes the
		// primitive id.
		return schedule != null ? new Long(schedule.getId()) : null;
	}

	public boolean isOneTimeSchedule() {
		return (schedule != null ? schedule.isOneTimeSchedule() : false);
	}

	public boolean isHolidaySchedule() {
		return (schedule != null ? schedule.isHolidayContainerSchedule() : false);
	}

	public boolean hasCompleteSchedule() {
		return (hasCompleteScheduleDetails() && super.hasCompleteTeam());
	}

	public boolean hasCompleteScheduleDetails() {
		// An id of 0 counts as incomplete, so a schedule with a name and rules still fails until
		// it has a nonzero id.
		if (schedule == null || schedule.getName() == null || schedule.getId() == 0) {
			return false;
		}
		DateRuleContainer rules = schedule.getRules();
		return (rules != null && rules.hasRules());
	}
}
