/*
 * Handles the administrative groups screen. When the remove button was submitted, it deletes each
 * selected group and collects a localized "in use" message for every group it could not delete. It
 * always returns a map carrying the servlet path and the functions page as sitemap values.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.services.view.AccessService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class AdministrativeGroupAction extends ApplicationContextAwareAction {

	@SuppressWarnings("rawtypes")
	@Override
	public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters parameters)
			throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		Request request = ObjectModelHelper.getRequest(objectModel);

		if (isActionSubmitted(objectModel, "removeButton")) {
			deleteAdministrativeGroups(getActionIds(objectModel), request);
		}
		// CONTEXT and DEST are returned whether or not anything was removed.
		map.put(WEB_APP_SERVLET_CONTEXT, request.getServletPath());
		map.put(DESTINATION,"Admin/AdministrativeGroups/Functions.do");
		return map;
	}
	
	/**
	 * Deletes the specified list of Administrative Groups.	 
	 */
	private void deleteAdministrativeGroups(Collection<String> ids, Request request) {
		// A null id list means nothing was selected, so no services are fetched.
		if (ids == null) {
			return;
		}else{
			AccessService accessService = getWebuiUtil().getAccessService();
			ErrorMessageService messageService = getWebuiUtil().getErrorMessageService();
			PersonService personService = getWebuiUtil().getPersonService();
			// The session must hold a "locale" string attribute; all messages are rendered in that
			// locale.
			Locale locale = new Locale((String) request.getSession().getAttribute("locale"));
			
			ArrayList<String> errorMessages = new ArrayList<String>(ids.size());
			for (String id : ids) {
				AdministrativeGroup ag = accessService.getAdministrativeGroup(Long.parseLong(id));
				// Groups used by a single-role user are skipped. The message uses the group's
				// name, so the lookup above must find a group for every id.
				if (personService.usedBySingleRoleUser(Long.parseLong(id)) ) {
					String msg = messageService.getMessage(locale, ErrorMessageType.ADMIN_GROUP_IN_USE, ag.getName());
					errorMessages.add(msg);
					continue;
				}
				try {
					accessService.deleteAdministrativeGroup(ag);
				} catch (Exception ex) {
					String msg = messageService.getMessage(locale, ErrorMessageType.ADMIN_GROUP_IN_USE, ag.getName());
					errorMessages.add(msg);
				}
			}
			// The errorMessages attribute is set only when at least one group was kept, so its
			// presence alone signals failures.
			if (!errorMessages.isEmpty()) {
				request.setAttribute("errorMessages", errorMessages);
			}
		}
	}

}
