package com.mitebex.apex.services.view;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.TeamImpl;
import com.mitebex.apex.model.time.CoverageTimeframe;
import com.mitebex.apex.model.time.Group;

/**
 * Teams of the coverages over Hibernate.
 */
public class TeamServiceImpl extends HibernateDaoSupport implements TeamService {

    /**
     * A new, unsaved team of the coverage.
     */
    public Team createTeam(Group owner) {
        TeamImpl team = new TeamImpl();
        team.setCategory(RecipientCategory.TEAM);
        team.setOwner(owner);
        team.setOrganization(owner.getOrganization());
        return team;
    }

    /**
     * Marks the team deleted and takes it off the coverage and its schedules.
     */
    public void deleteTeam(Team team) {
        if (team == null) {
            return;
        }
        TeamImpl deleted = (TeamImpl) team;
        Group owner = deleted.getOwner();
        if (owner != null) {
            for (CoverageTimeframe schedule : owner.getSchedules()) {
                if (schedule.getWorkerTeam() == deleted) {
                    schedule.setWorkerTeam(null);
                }
            }
            owner.getOwnedTeams().remove(deleted);
        }
        deleted.setIsDeleted(true);
        getHibernateTemplate().update(deleted);
    }

    public void deleteTeam(long teamId) {
        deleteTeam(getTeamById(teamId));
    }

    public Team getTeamById(long teamId) {
        return (Team) getHibernateTemplate().get(TeamImpl.class, Long.valueOf(teamId));
    }

    /**
     * Saves the team, named after its coverage and its own name, as one of the coverage's teams.
     */
    public void saveOrUpdateTeam(Team team, Group owner) {
        TeamImpl saved = (TeamImpl) team;
        saved.setOwner(owner);
        saved.setTargetName(owner.getTargetName());
        owner.getOwnedTeams().add(saved);
        getHibernateTemplate().saveOrUpdate(saved);
    }
}
