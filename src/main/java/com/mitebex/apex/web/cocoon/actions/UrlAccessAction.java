/*
 * Runs the URL access guard held by the Spring-managed web utility on requests that belong to a
 * live session. contextualize must run before act. It stores the Cocoon environment context, which
 * getApplicationContext then reads to find the root Spring web application context and fetch the
 * webUIUtility bean from it.
 */
package com.mitebex.apex.web.cocoon.actions;

import java.util.Map;

import org.apache.avalon.framework.context.ContextException;
import org.apache.avalon.framework.context.Contextualizable;
import org.apache.avalon.framework.parameters.Parameters;
import org.apache.avalon.framework.thread.ThreadSafe;
import org.apache.cocoon.Constants;
import org.apache.cocoon.acting.ServiceableAction;
import org.apache.cocoon.environment.Context;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.Session;
import org.apache.cocoon.environment.SourceResolver;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;

public class UrlAccessAction extends ServiceableAction implements ThreadSafe, Contextualizable {

  protected Context envContext;
  private WebUIUtility webUtil;

  public void contextualize(org.apache.avalon.framework.context.Context context) throws ContextException {

    this.envContext = (Context) context.get(Constants.CONTEXT_ENVIRONMENT_CONTEXT);
    // Must come after the line above, because getApplicationContext reads envContext.
    webUtil = (WebUIUtility) getApplicationContext().getBean("webUIUtility");

  }

  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver sourceResolver, Map objectModel, String source, Parameters parameters) throws Exception {

    Request request = ObjectModelHelper.getRequest(objectModel);

    Session  session = request.getSession(false);

    /*
     * Url access only needs validating if the session is not null & is valid.
     * Otherwise, there is no further check needed (outcome will be to continue processing).
     */
    if (session != null && request.isRequestedSessionIdValid()) {
                      webUtil.getUrlAccessGuard().validateRequest(request);
        
    }   
    // Returns null whether or not the guard ran.
    return null;
  }

  private ApplicationContext getApplicationContext() {
    return (ApplicationContext) envContext.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
  }

}
