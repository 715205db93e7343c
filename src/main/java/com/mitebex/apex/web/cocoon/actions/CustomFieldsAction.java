/*
 * When the remove button is submitted, hands all selected custom-field ids to OrganizationService
 * in one call for the organization given by "orgId". If the returned map is not empty, sets
 * ERROR_REDIRECT to "error/CustomFields" and ERROR_MAP on the request.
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

public class CustomFieldsAction extends ApplicationContextAwareAction {

	@SuppressWarnings({"unchecked", "static-access"})
	public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters params) throws Exception {
		Request request = ObjectModelHelper.getRequest(objectModel);

		String orgId = getRequest(objectModel).getParameter("orgId");
		
		if(isActionSubmitted(objectModel, "removeButton")){
			Map<String, String> deleteResult = deleteCustomField(orgId, getWebuiUtil().getActionIds(request));
			// isEmpty is called on the service's result, so act relies on removeCustomFields
			// returning a non-null map.
			if(!deleteResult.isEmpty()) {
				request.setAttribute("ERROR_REDIRECT", "error/CustomFields");
				request.setAttribute("ERROR_MAP", deleteResult);
			}
		}
		return null;
	}

	/**
	 * Delete the Custom Fields
	 * @param orgId
	 * @param customFieldIds
	 * @return errors for fields that could not be removed
	 */
	private Map<String, String> deleteCustomField(String orgId, Collection<String> customFieldIds) {
      // This empty map is replaced at once by the service result.
      Map<String, String> result = new HashMap<String, String>();

      // All ids go to the service together, so any per-field errors come back in a single map.
      result = getWebuiUtil().getOrgService().removeCustomFields(orgId, customFieldIds);

      return result;
	}
}
