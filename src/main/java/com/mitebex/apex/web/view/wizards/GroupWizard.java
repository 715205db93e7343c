/*
 * Adds to the schedule wizard the Group the schedule belongs to, with checks on the group's target
 * name, timezone, coverage and supervisors.
 */
package com.mitebex.apex.web.view.wizards;

import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.Group;

public class GroupWizard extends GroupScheduleWizard {
	private Group group;

	public GroupWizard(Group group) {
		super(null);
		this.group = group;
	}

	public GroupWizard(Group group, CoverageTimeframe schedule) {
		// The team is taken from the schedule's worker team, so schedule must not be null here.
		super(schedule, schedule.getWorkerTeam());
		this.group = group;
	}

	public GroupWizard(CoverageTimeframe schedule, Team team) {
		super(schedule, team);
		// The group comes from the schedule's owner instead of being passed in, so schedule must
		// not be null here either.
		this.group = schedule.getOwner();
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public Long getGroupId() {
		return group != null ? new Long(group.getId()) : null;
	}

	public boolean hasCompleteGroup() {
		return (hasCompleteGroupDetails() && group.validCoverage());
	}

	public boolean hasCompleteGroupDetails() {
		if (group.getTargetName() == null) {
			return false;
		}
		if (group.getTimezone() == null) {
			return false;
		}
		return true;
	}

	public boolean hasAssignedSupervisors() {
		return !group.getSupervisors().isEmpty();
	}


}
