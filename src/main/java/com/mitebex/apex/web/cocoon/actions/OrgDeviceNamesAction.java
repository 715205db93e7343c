/*
 * On a remove submit, deletes the selected device names of the organization whose id is in the
 * "orgId" request parameter. Names are deleted one id at a time. A failed deletion adds a message,
 * in the session's locale and naming the device, to a list that is put on the request as
 * "errorMessages" when it is not empty.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class OrgDeviceNamesAction extends ApplicationContextAwareAction {
	@Override
	public Map act(Redirector redirector, SourceResolver resolver, Map objectModel,
			String source, Parameters parameters) throws Exception {

		Request request = ObjectModelHelper.getRequest(objectModel);
		if (isActionSubmitted(objectModel, "removeButton")) {
			List<String> actionIds = getWebuiUtil().getActionIds(request);
			// Long.valueOf on a missing or non-numeric orgId throws NumberFormatException before
			// anything is deleted.
			String orgId = getRequest(objectModel).getParameter("orgId");

			ErrorMessageService messageService = getWebuiUtil().getErrorMessageService();
	        // The session "locale" attribute holds a language code, and the login action stores
	        // one there from the user's preferred language.
	        Locale locale= new Locale((String) request.getSession().getAttribute("locale"));

	        OrganizationService orgService = getWebuiUtil().getOrgService();
            Organization org = orgService.getOrganization(Long.valueOf(orgId));
            OrgDeviceName orgDeviceName;
	        List<String> errorMessages = new ArrayList<String>(actionIds.size());

	        for (String id : actionIds) {

                // The name is fetched before the delete so the error message can still show it
                // after a failed delete.
                orgDeviceName = orgService.getOrgDeviceName(org, Long.valueOf(id));

    	        try {
    	            // A one-element list per id means one failing id is caught on its own, and the
    	            // other ids are still tried.
    	            List<String> idList = new ArrayList<String>(1);
    	            idList.add(id);
    	            orgService.deleteOrgDeviceNames(orgId, idList);
                }
                catch (Exception ex) {
                    String msg = messageService.getMessage(locale ,ErrorMessageType.REMOVE_ORG_DEVICE_NAME, orgDeviceName.getName());
                    errorMessages.add(msg);
                }
			}
	        // The attribute is set only when at least one delete failed.
	        if (!errorMessages.isEmpty()) {
	            request.setAttribute("errorMessages", errorMessages);
	        }
		}
		return null;
	}
}
