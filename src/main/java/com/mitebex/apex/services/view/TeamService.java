/*
 * Declares creating, finding, saving and deleting teams, where each created or saved team belongs
 * to an owning Group.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.time.Group;

/** Service for the teams of groups. */
public interface TeamService {

    Team createTeam(Group owner);

    void deleteTeam(Team team);

    void deleteTeam(long teamId);

    Team getTeamById(long teamId);

    void saveOrUpdateTeam(Team team, Group owner);
}
