/*
 * Exposes the Throwable held in the Cocoon object model as the JXPath root object, so sitemap
 * expressions can read the exception's properties by path through this thread-safe input module.
 */
package com.mitebex.apex.web.cocoon.module.input;

import java.util.Map;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.avalon.framework.thread.ThreadSafe;
import org.apache.cocoon.components.modules.input.AbstractJXPathModule;
import org.apache.cocoon.environment.ObjectModelHelper;

/**
 * Input module that allows the "Throwable" object to be accessed using root.
 *
 */
public class ThrowableInputModule extends AbstractJXPathModule implements ThreadSafe {
  /**
   * The configuration argument is unused; the object model alone decides the root object.
   */
  protected Object getContextObject(Configuration conf, Map objectModel) throws ConfigurationException  {
    return ObjectModelHelper.getThrowable(objectModel);
  }
}
