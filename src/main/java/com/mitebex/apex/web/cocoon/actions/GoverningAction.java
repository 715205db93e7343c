package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.access.Permission;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.avalon.framework.context.ContextException;
import org.apache.avalon.framework.context.Contextualizable;
import org.apache.avalon.framework.parameters.Parameters;
import org.apache.avalon.framework.thread.ThreadSafe;
import org.apache.cocoon.acting.ServiceableAction;
import org.apache.cocoon.environment.Context;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.Session;
import org.apache.cocoon.environment.SourceResolver;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;

public class GoverningAction extends ServiceableAction implements ThreadSafe, Contextualizable
{	
	// Used to build the permission key that gates access to a particular screen.
	// Final permission name will be of this format:
	//   view.screen.<currentPage>
	private final static String VIEW_SCREEN_PERMISSION_PREFIX = "view.screen.";
	
  // This page is to be displayed if the user lacks required permission for desired screen
  private final static String DISPLAY_PERMISSION_ERROR_FLOW_NAME = "displayPermissionError";
	
	private final static String CURRENT_PAGE_PARAMETER = "currentPage";
  
  private final static String MAIN_FUNCTION_NAME = "main";
    
  private final static String FUNCTION_NAME = "functionName";
  
  protected Context envContext;
  
  private ActionRegistry actionRegistry;
  
  /*
   * @see org.apache.avalon.framework.context.Contextualizable#contextualize(org.apache.avalon.framework.context.Context)
   */
  public void contextualize(org.apache.avalon.framework.context.Context context) throws ContextException
  {
    this.envContext = (Context)context.get("environment-context");
  }
  
  
  public Map act(Redirector redirector, SourceResolver sourceResolver, Map objectModel, String source, Parameters parameters)
    throws Exception
  {
    Map returnValues = new HashMap();

    String actionName = parameters.getParameter(CURRENT_PAGE_PARAMETER);

    ApplicationContextAwareAction appCtxAwareAction = getActionRegistry().getAction(actionName);
    
    // The flow function name defaults to "main"; a registered action for the
    // current page uses the page name as the function name instead.
    returnValues.put(FUNCTION_NAME, MAIN_FUNCTION_NAME);

    if (appCtxAwareAction != null) 
    {
    	returnValues.put(FUNCTION_NAME, actionName);
    	
    	// Looks like we have a named action.  Prime it with whatever input has been provided.
    	Map resultMap = appCtxAwareAction.act(redirector, sourceResolver, objectModel, source, parameters);
    	
    	// Some actions return values which still must be merged with those generated above.
    	if (resultMap != null)
    	{
    		returnValues.putAll(resultMap);
    	}
    }
    else    
    {
    	// No action is registered.  Make sure that the user may view the screen.
    	Request request = ObjectModelHelper.getRequest(objectModel);
    	if (!hasScreenPermission( request, actionName))
    	{
    		returnValues.put(FUNCTION_NAME, DISPLAY_PERMISSION_ERROR_FLOW_NAME);
    	}
    }
    return returnValues;
  }
  
  private boolean hasScreenPermission(Request request, String pageName)
  {
    boolean permitted = false;
    
    // Check to see if the user has permission to view the requested screen
    Session session = request.getSession(false);
    if (session != null)
    {
    	Collection<Permission> userPermissions = (Collection<Permission>)session.getAttribute("currentPermissions");
    	
    	String requiredPermission = VIEW_SCREEN_PERMISSION_PREFIX + pageName;
      HashSet<String> allPermissions = (HashSet<String>) session.getAttribute("allPermissions");
    	permitted = !allPermissions.contains(requiredPermission) || 
    	    checkForPermissions(userPermissions, requiredPermission);
    }

    return permitted;
  }
  
  private boolean checkForPermissions(Collection<Permission> userPermissions, String requiredPermission)
  {
    boolean success = false;
      
    if (userPermissions != null) 
    {
      for (Permission permission : userPermissions)
      {
        if (permission.getName().equals(requiredPermission))
        {
          success = true;
          break;
        }
      }
    }    
      
    return success;
  }
      
  private ApplicationContext getApplicationContext()
	{
	  return (ApplicationContext)envContext.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
	}

  private ActionRegistry getActionRegistry()
  {
    if (actionRegistry == null)
    {
      ApplicationContext appContext = getApplicationContext();
      actionRegistry = (ActionRegistry)appContext.getBean("actionRegistry");
    }
    return actionRegistry;
  }
  
}
