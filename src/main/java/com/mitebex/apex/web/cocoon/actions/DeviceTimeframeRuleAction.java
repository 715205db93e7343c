/*
 * Deletes the selected timeframe rules of one device when the remove button was pressed, then
 * returns a redirect target. CONTEXT holds the request's servlet path and DEST the My Devices
 * page, so the same target comes back whether or not anything was removed.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.services.view.DeviceService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

/**
 * When device timeframe rules are removed, the owner of the device is returned to 
 * "My Profile -> My Devices" screen.
 */
public class DeviceTimeframeRuleAction extends ApplicationContextAwareAction
{
  public DeviceTimeframeRuleAction()
  {
  }

  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters parameters) throws Exception 
  { 
    Map<String, String> map = new HashMap<String, String>();

    Request request = ObjectModelHelper.getRequest(objectModel);
    // The device id is read even when nothing is removed; it goes unchanged, as a string, with the
    // rule ids to the device service.
    String deviceId = request.getParameter("deviceId");
    if (isActionSubmitted(objectModel, "removeButton")) 
    {
      deleteDeviceTimeframeRules(deviceId, getWebuiUtil().getActionIds(request));
    }
    
    map.put("CONTEXT",request.getServletPath());
    map.put("DEST","MyProfile/MyDevices/MyDevices.do");
    return map;
  }

  /**
   * Removes the device rule association for the selected ids.
   */
  private void deleteDeviceTimeframeRules(String deviceId, Collection<String> ruleIds) 
  {
    DeviceService deviceService = getWebuiUtil().getDeviceService();
    deviceService.deleteDeviceTimeframeRules(deviceId, ruleIds);
  }
}
