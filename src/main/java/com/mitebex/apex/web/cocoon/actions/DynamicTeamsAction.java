/*
 * Deletes the dynamic teams selected on the screen when the remove button was submitted, making
 * one service call per id; act returns null.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.services.view.DynamicTeamService;

import java.util.Collection;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.SourceResolver;

/**
 * Performs the main function for the DynamicTeams screen.
 */
public class DynamicTeamsAction extends ApplicationContextAwareAction
{
  
  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters parameters)
      throws Exception
  {
    if(isActionSubmitted(objectModel, "removeButton"))
    {
      deleteDynamicTeam(getActionIds(objectModel));
    }

    return null;
  }

  private void deleteDynamicTeam(Collection<String> dynamicTeamIds)
  {
    // A null id collection is treated as nothing selected.
    if(dynamicTeamIds == null)
    {
      return;
    }

    DynamicTeamService service = getWebuiUtil().getDynamicTeamService();

    for(String dynamicTeamId : dynamicTeamIds)
    {
      // Each id must parse as a long. A non-numeric id throws NumberFormatException and stops the
      // loop, leaving the teams before it already deleted.
      service.deleteDynamicTeam(Long.parseLong(dynamicTeamId));
    }
  }
}
