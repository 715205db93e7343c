package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.services.view.TeamService;

import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.SourceResolver;

/**
 * Performs the main function for the Groups I Supervise screen.
 *        
 */
public class GroupsISuperviseAction extends ApplicationContextAwareAction
{	
  public GroupsISuperviseAction()
  {
    
  }
  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters parameters) throws Exception
  { 
	  String requestedAction = getRequestedAction(objectModel);
	  //Check which action is being performed on group in case of multiple buttons on page
	  if ("Remove Selected".equalsIgnoreCase(requestedAction)) 
	  {
		  deleteGroups(getActionIds(objectModel));
	  }

	  return null;
  }
  
  public void deleteGroups(List<String> groupIdList) 
  {
    if(groupIdList.size() > 0)
    {
      TeamService gService = getWebuiUtil().getTeamService(); 
      for(String id : groupIdList)
      {
        int groupId = Integer.parseInt(id);
        gService.deleteTeam(groupId);
      }
    }
  }
}
