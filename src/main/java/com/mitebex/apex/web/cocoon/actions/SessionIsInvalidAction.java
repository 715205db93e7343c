package com.mitebex.apex.web.cocoon.actions;

import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.avalon.framework.thread.ThreadSafe;
import org.apache.cocoon.acting.AbstractAction;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.Session;
import org.apache.cocoon.environment.SourceResolver;

public class SessionIsInvalidAction extends AbstractAction implements ThreadSafe {

  /**
   * Ensure an action will continue processing if either of two conditions are met:
   * <OL>
   * <LI>The session does not exist
   * <LI>The session id is invalid </ol>
   */
  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String src, Parameters parameters) throws Exception {

    Request req = ObjectModelHelper.getRequest(objectModel);
    Session session = req.getSession(false);

    boolean continueProcessing = false;

    if (session == null) {
      continueProcessing = true;
      if (getLogger().isDebugEnabled()) {
        getLogger().debug("No session object");
      }
    }
    else if (!req.isRequestedSessionIdValid()) {

      continueProcessing = true;
      if (getLogger().isDebugEnabled()) {
        getLogger().debug("Requested session id is invalid");
      }
    }

    // returning EMPTY_MAP continues processing the nested pipeline components,
    // returning null skips them

    if (continueProcessing) {
      return EMPTY_MAP;
    }
    else {
      return null;
    }

  }

}
