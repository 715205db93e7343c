/*
 * When the remove button is submitted, processes each selected custom-attribute category. It first
 * asks the custom service to remove the category's attributes. If that returns an empty map, the
 * category itself is removed from the organization given by the "orgId" parameter; otherwise the
 * returned errors are merged. A non-empty error map sets ERROR_REDIRECT to
 * "error/CustomAttributes" and ERROR_MAP on the request.
 */
package com.mitebex.apex.web.cocoon.actions;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class CustomAttributesAction extends ApplicationContextAwareAction {

  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver resolver,
          Map objectModel, String source, Parameters params) throws Exception
  {
    Request request = ObjectModelHelper.getRequest(objectModel);
    // orgId is read from the request parameter and passed on unchanged, so it is null if the
    // parameter is absent.
    String orgId = getRequest(objectModel).getParameter("orgId");

    if (isActionSubmitted(objectModel, "removeButton")) {

      Map<String, String> error_map = deleteCustomAttributes(orgId, getWebuiUtil().getActionIds(request));
      if (!error_map.isEmpty()) {
        request.setAttribute("ERROR_REDIRECT", "error/CustomAttributes");
        request.setAttribute("ERROR_MAP", error_map);
      }
    }
    return null;
  }

  /**
   * Remove the CustomAttributes
   * @param orgId
   * @param customAttributeCategoryIds
   * @return errors from categories whose attributes could not be removed
   */
  private Map<String, String> deleteCustomAttributes(String orgId, Collection<String> customAttributeCategoryIds) {
    Map<String, String> result = new HashMap<String, String>();

    for(String categoryId : customAttributeCategoryIds) {
      Map<String, String> map = getCustomService().removeCustomAttributes(categoryId);
      // A category whose attribute removal reported anything is left in place.
      if(!map.isEmpty()) {
        // putAll means a key reported by two categories keeps the later category's value.
        result.putAll(map);
      }
      else {
        getWebuiUtil().getOrgService().removeCustomAttributeCategory(orgId, categoryId);
      }
    }

    return result;
  }
}
