/*
 * Returns the inherited EMPTY_MAP without reading the request or doing any work, so its caller
 * gets an empty result map instead of null.
 */
package com.mitebex.apex.web.cocoon.actions;

import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.SourceResolver;

/**
 * A no-op action.
 */
public class ExcludePermissionCheckAction extends ApplicationContextAwareAction
{
  public ExcludePermissionCheckAction()
  {
  }
  
  public Map act(Redirector redirector, SourceResolver sourceResolver, Map objectModel, String source, Parameters parameters)
  throws Exception
  {
    return EMPTY_MAP;
  }

}
