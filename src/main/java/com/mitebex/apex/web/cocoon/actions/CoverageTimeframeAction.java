/*
 * When "removeRulesButton" is submitted, deletes each selected coverage timeframe by passing its
 * parsed id to GroupService.deleteSchedule.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.services.view.GroupService;

import java.util.Collection;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class CoverageTimeframeAction extends ApplicationContextAwareAction {

  public Map act(Redirector redirector, SourceResolver resolver,
      Map objectModel, String source, Parameters params) throws Exception {

    if (isActionSubmitted(objectModel, "removeRulesButton")) {
      // The request is fetched only when the button was pressed.
      Request request = getRequest(objectModel);

      deleteCoverageTimeframe(getWebuiUtil().getActionIds(request));
    }
    
    return null;
  }

  /**
   * Deletes the scheduleTimeframe
   * 
   * @param actionIds
   */
  private void deleteCoverageTimeframe(Collection<String> actionIds) {
    
    // A null selection deletes nothing.
    if (actionIds == null) {
        return;
    }

    GroupService service = getWebuiUtil().getGroupService();

    for (String coverageTimeframeID : actionIds) {
    	// Timeframes are removed through deleteSchedule. A non-numeric id throws here and ends the
    	// loop.
    	service.deleteSchedule(Long.parseLong(coverageTimeframeID));
    }
  }
}
