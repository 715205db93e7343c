/*
 * Serves an admin page that purges runtime data from the database. When the purge button is
 * submitted, act calls purgeRuntimeData. In every case act returns a map holding CONTEXT (the
 * servlet path) and DEST for the sitemap. The purge runs only when every node is stopped;
 * otherwise a localized refusal is recorded instead. Refusals and success notices go into one
 * list, which is exposed as the "errorMessages" request attribute.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.audit.PurgeType;
import com.mitebex.apex.services.view.DatabaseManagementService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.apex.web.services.NodeServiceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class ClearRuntimeHistoryAction extends ApplicationContextAwareAction {
  public Map act(Redirector redirector, SourceResolver resolver,
      Map objectModel, String source, Parameters params) throws Exception {
    // The map is built and returned whether or not a purge ran, so the sitemap always receives
    // CONTEXT and DEST.
    Map<String, String> map = new HashMap<String, String>();
    Request request = ObjectModelHelper.getRequest(objectModel);
    if (isActionSubmitted(objectModel, "purgeButton")) {
      purgeRuntimeData(objectModel, request);
    }
    map.put("CONTEXT", request.getServletPath());
    map.put("DEST", "Admin/ClearRuntimeHistory/ClearRuntimeHistory.do");

    return map;
  }

  private void purgeRuntimeData(Map objectModel, Request request) {
    NodeServiceView nodeService = getWebuiUtil().getNodeServiceView();
    DatabaseManagementService databaseManagementService = getWebuiUtil()
        .getDatabaseManagementService();
    ErrorMessageService messageService = getWebuiUtil()
        .getErrorMessageService();
    // The locale comes from the session's "locale" attribute, which the cast requires to be a
    // String.
    Locale locale = new Locale((String) request.getSession().getAttribute(
        "locale"));
    // The current timeout is saved before it is changed, so the finally block below can put it
    // back.
    int maxInterval = request.getSession().getMaxInactiveInterval();

    ArrayList<String> errorMessages = new ArrayList<String>();

    // Nodes are checked once, before anything is deleted; a running node blocks the whole purge.
    boolean allNodesStopped = nodeService.isAllNodesStopped();

    if (!allNodesStopped) {
      String message = messageService.getMessage(locale,
          ErrorMessageType.NODES_STOPPED_BEFORE_PURGE);
      errorMessages.add(message);
    } else {
      try {
        // keep the session from timing out while the purge runs;
        // the original interval is restored afterwards
        request.getSession().setMaxInactiveInterval(-1);

        // Only the first "purgeType" value counts. If the parameter is absent, nothing is purged,
        // but the session timeout is still changed and then restored.
        String[] selectedPurgeType = request.getParameterValues("purgeType");
        if (selectedPurgeType != null && allNodesStopped) {
          String purgeType = selectedPurgeType[0];

          // Each recognised type runs expireRuntimeData, then records an audit event for the
          // logged-in user, then adds a success notice; a value matching neither string purges
          // nothing.
          if (purgeType.equals("DELETE_ALL_RUNTIME_DATA")) {
            databaseManagementService.expireRuntimeData(
                getLoggedInUser(objectModel),
                PurgeType.DELETE_ALL_RUNTIME_DATA);
            databaseManagementService.savePurgeAuditEvent(
                getLoggedInUser(objectModel),
                PurgeType.DELETE_ALL_RUNTIME_DATA);
            String message = messageService.getMessage(locale,
                ErrorMessageType.RUNTIME_PURGED);
            errorMessages.add(message);
          }
          // Both checks use plain if rather than else-if, but the two strings differ, so at most
          // one branch runs.
          if (purgeType.equals("DELETE_ALL_RUNTIME_HISTORICAL_DATA")) {
            databaseManagementService.expireRuntimeData(
                getLoggedInUser(objectModel),
                PurgeType.DELETE_ALL_RUNTIME_HISTORICAL_DATA);
            databaseManagementService.savePurgeAuditEvent(
                getLoggedInUser(objectModel),
                PurgeType.DELETE_ALL_RUNTIME_HISTORICAL_DATA);
            String message = messageService.getMessage(locale,
                ErrorMessageType.RUNTIME_HISTORY_PURGED);
            errorMessages.add(message);
          }
        }
      } finally {
        // The timeout is restored even when the purge throws; that exception then propagates out
        // of act.
        request.getSession().setMaxInactiveInterval(maxInterval);
      }
    }

    // The attribute is set only when there is at least one message to show.
    if (!errorMessages.isEmpty()) {
      request.setAttribute("errorMessages", errorMessages);
    }
  }
}
