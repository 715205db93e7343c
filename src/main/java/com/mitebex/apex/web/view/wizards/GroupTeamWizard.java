/*
 * Wraps a possibly null Team for a wizard view and reports its id and whether it has a target name
 * and members. Each check returns false, or null for the id, when no team is set.
 */
package com.mitebex.apex.web.view.wizards;

import com.mitebex.apex.model.Team;

public class GroupTeamWizard {
	private Team team;

	public GroupTeamWizard(Team team) {
		this.team = team;
	}

	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

	public Long getTeamId() {
		return team != null ? new Long(team.getId()) : null;
	}

	public boolean hasCompleteTeam() {
		return hasCompleteTeamDetails() && hasTeamMembers();
	}

	public boolean hasCompleteTeamDetails() {
		if (team == null) {
			return false;
		}
		if (team.getTargetName() == null) {
			return false;
		}
		return true;
	}

	public boolean hasTeamMembers() {
		return (team != null && team.hasTeamMembers());
	}


}
