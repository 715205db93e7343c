/*
 * Removes the clusters whose ids were selected on the page when the remove button is submitted.
 * Each removal is tried on its own. A failure is turned into a localized REMOVE_CLUSTER message
 * naming that cluster, and the loop moves on to the next id. The collected messages become the
 * "errorMessages" request attribute, and act returns null.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.location.Cluster;
import com.mitebex.apex.services.view.ClusterService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

/**
 * Delete one or more clusters.
 */
public class ClusterAction extends ApplicationContextAwareAction {
  public Map act(Redirector redirector, SourceResolver resolver,
      Map objectModel, String source, Parameters params) throws Exception {
    Request request = ObjectModelHelper.getRequest(objectModel);

    if (isActionSubmitted(objectModel, "removeButton")) {
      Collection<String> clusterIds = getWebuiUtil().getActionIds(request);
      deleteClusters(request, clusterIds);
    }

    return null;
  }

  private void deleteClusters(Request request, Collection<String> clusterIds) {
    ErrorMessageService messageService = getWebuiUtil().getErrorMessageService();
    Locale locale = new Locale((String) request.getSession().getAttribute("locale"));
    ClusterService service = getClusterService();
    // The capacity allows for the case where every removal fails.
    ArrayList<String> errorMessages = new ArrayList<String>(clusterIds.size());
    for (String id : clusterIds) {
      try {
        service.removeCluster(id);
      }
      catch (Exception ex) {
        // After a failure the cluster is looked up again, only to put its name in the message.
        Cluster cluster = service.getClusterById(id);
        String msg = messageService.getMessage(locale, ErrorMessageType.REMOVE_CLUSTER,
            cluster.getName());
        errorMessages.add(msg);
      }
    }
    // The attribute is set only when at least one removal failed.
    if (!errorMessages.isEmpty()) {
      request.setAttribute("errorMessages", errorMessages);
    }
  }
}
