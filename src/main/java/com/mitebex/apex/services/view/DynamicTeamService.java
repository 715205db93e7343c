/*
 * Declares the dynamic team operations: looking a team up by id, listing a company's teams, saving
 * or updating a team, deleting one by id, and reading the persons who are a team's members.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.DynamicTeam;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;

import java.util.List;

/** Service for dynamic teams. */
public interface DynamicTeamService {

    void deleteDynamicTeam(long dynamicTeamId);

    DynamicTeam getDynamicTeam(Long dynamicTeamId);

    List<DynamicTeam> getDynamicTeams(Organization company);

    void saveOrUpdateDynamicTeam(DynamicTeam dynamicTeam);

    List<Person> getMembers(DynamicTeam dynamicTeam);
}
