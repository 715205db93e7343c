/*
 * When the remove button is submitted, loads each selected team by id and deletes it through
 * TeamService.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.Team;
import com.mitebex.apex.services.view.TeamService;

import java.util.Collection;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.SourceResolver;

public class CoverageTeamsAction extends ApplicationContextAwareAction {

  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver resolver,
          Map objectModel, String source, Parameters params) throws Exception {
    if (isActionSubmitted(objectModel, "removeButton")) {
      Collection<String> removeTeamIds = this
              .getActionIds(objectModel);
      // An empty selection skips the service lookup entirely.
      if (!removeTeamIds.isEmpty()) {
        deleteCoverageTeams(removeTeamIds);
      }
    }
    return null;
  }

  private void deleteCoverageTeams(Collection<String> teamIdStrs) {
    TeamService groupServ = getWebuiUtil().getTeamService();

    for (String id : teamIdStrs) {
      // deleteTeam takes the Team entity, not an id, so each team is loaded first.
      Team team = groupServ.getTeamById(Long.parseLong(id));
      groupServ.deleteTeam(team);
    }
  }

}
