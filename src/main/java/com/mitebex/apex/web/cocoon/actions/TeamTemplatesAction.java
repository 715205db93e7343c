/*
 * Deletes every team template whose id was selected on the page, with one service call per id. No
 * button is checked, so any request carrying action ids triggers the deletes, and act always
 * returns null.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.services.view.TeamTemplateService;

import java.util.Collection;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.SourceResolver;

/**
 * Provides page actions (e.g. remove) for team template web pages.
 */
public class TeamTemplatesAction extends ApplicationContextAwareAction {

  @Override
  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters parameters) throws Exception {

    Collection<String> selectedTemplateIds = getActionIds(objectModel);
    if (!selectedTemplateIds.isEmpty()) {
      TeamTemplateService teamService = getWebuiUtil().getTeamTemplateService();      
      for (String id : selectedTemplateIds) {
        teamService.deleteTeamTemplate(Long.valueOf(id));
      }
    }

    return null;
  }
}
