/*
 * Deletes the devices selected on the My Devices screen when the remove button was pressed,
 * looking each one up by its numeric id; act returns null.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceStatus;
import com.mitebex.apex.services.view.DeviceService;
import com.mitebex.apex.services.view.PersonService;

import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

/**
 * Performs the main function for the My Devices screen.
 * An active emergency device is not deleted while its owner has fewer than two
 * active default devices; its name is then stored in the "undeletableDevice" request attribute.
 */
public class MyDevicesAction extends ApplicationContextAwareAction
{
  public MyDevicesAction()
  {
    
  }

  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters parameters) throws Exception 
  { 
    if(isActionSubmitted(objectModel, "removeButton")) 
    {
      deleteDevice(getActionIds(objectModel), getRequest(objectModel));
    }
    
    return null;
  }

  private void deleteDevice(List<String> deviceIdList, Request request)
  {
    DeviceService deviceService = getWebuiUtil().getDeviceService();
    PersonService personService = getWebuiUtil().getPersonService();
    
    for (String deviceId: deviceIdList)
    {
      // Each id must parse as a long, or NumberFormatException stops the loop after the earlier
      // deletions.
      Device device = deviceService.getDevice(Long.parseLong(deviceId));
      if(device == null)
      {
        // Ids with no matching device are skipped instead of being passed to deleteDevice.
        continue;
      }
      else if(device.isEmergencyDevice() && device.getStatus().equals(DeviceStatus.ACTIVE))
      {
        // Example: if the owner has one active default device, the count of 1 is below 2, so the
        // device is kept and its name recorded. When several devices are blocked, each overwrites
        // the attribute and only the last name remains.
        if(personService.getActiveDefaultDeviceCount(device.getOwner()) < 2)
        {
          request.setAttribute("undeletableDevice", device.getDisplayName());
        }
        else
        {
          deviceService.deleteDevice(device);
        }
      }
      else 
      {
        deviceService.deleteDevice(device);
      }
    }
  }
}
