/*
 * Removes the custom device type names selected for an organization when the remove button was
 * pressed. Each id is deleted in its own call so one failure does not stop the rest. Failures
 * become localized REMOVE_ORG_DEVICE_NAME messages in the "errorMessages" request attribute, and
 * act returns null.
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

/**
 * Handles main action for screen with custom names for device types.
 */
public class NamesForDeviceTypes extends ApplicationContextAwareAction
{
  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters parameters) throws Exception
  {

    Request request = ObjectModelHelper.getRequest(objectModel);
    
    if(isActionSubmitted(objectModel, "removeButton"))
    {
      List<String> actionIds = getWebuiUtil().getActionIds(request);
      // orgId must be a numeric request parameter, or Long.valueOf below throws before anything is
      // deleted.
      String orgId = this.getRequest(objectModel).getParameter("orgId");      
      ErrorMessageService messageService = getWebuiUtil().getErrorMessageService();
      // The session must hold a "locale" string, because the Locale constructor throws
      // NullPointerException when given null.
      Locale locale = new Locale((String)request.getSession().getAttribute("locale"));
      //loop through ids and delete the org device names
      OrganizationService orgService = getWebuiUtil().getOrgService();
      Organization organization = orgService.getOrganization(Long.valueOf(orgId));
      List<String> errorMessages = new ArrayList<String>(actionIds.size());
      String msg;
      for (String id : actionIds)
      {
        // The name is looked up before deletion so it is still available for the error message if
        // the delete fails.
        OrgDeviceName orgDeviceName = orgService.getOrgDeviceName(organization, Long.valueOf(id));
        try {
          // Wrapping one id in a list reuses the bulk delete while keeping a failure tied to that
          // id.
          List<String> idList = new ArrayList<String>(1);
          idList.add(id);
          orgService.deleteOrgDeviceNames(orgId, idList);
        } catch(Exception ex) {
          msg = messageService.getMessage(locale, ErrorMessageType.REMOVE_ORG_DEVICE_NAME,orgDeviceName.getName());
          errorMessages.add(msg);
        }
      }
      if(!errorMessages.isEmpty())
      {
        request.setAttribute("errorMessages", errorMessages);
      }
    }
    return null;
  }

}
