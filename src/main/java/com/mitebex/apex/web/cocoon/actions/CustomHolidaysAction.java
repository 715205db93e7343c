/*
 * Handles two buttons on a custom-holiday page. "removeButton" deletes each selected custom
 * holiday by id. "Add Selected to Company Holidays" adds the selected holidays to the organization
 * returned by getRequstedOrganization. The remove button is checked first, and at most one branch
 * runs per request.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.services.view.HolidayService;
import com.mitebex.apex.services.view.OrganizationService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class CustomHolidaysAction extends  ApplicationContextAwareAction {
	public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters params) throws Exception
    {
		Request request = getRequest(objectModel);
		
		if(isActionSubmitted(objectModel, "removeButton")){
			deleteHolidays(getWebuiUtil().getActionIds(request));
		}
        else if(isActionSubmitted(objectModel, "Add Selected to Company Holidays")){
            // The selected ids are passed on as a List, as addHolidays expects.
            addHolidays(objectModel,getWebuiUtil().getActionIds(request));
        }
		
		return null;
	}

    /**
     * Delete action
     * @param holidayIds
     */
    private void deleteHolidays(Collection<String> holidayIds)
    {
        // An empty selection does nothing; the collection must be non-null.
        if(holidayIds.size() > 0){
            HolidayService holidayServ = getWebuiUtil().getHolidayService();

            for (String id : holidayIds){
                long holidayId = Long.parseLong(id);
                // A non-numeric id throws at Long.parseLong, which ends the loop there.
                holidayServ.deleteCustomHoliday(holidayId);
            }
        }
    }

    /**
     * Adds the selected holidays to the requested organization
     * @param objectModel
     * @param holidayIds
     */
    private void addHolidays(Map objectModel, List<String>holidayIds)
    {
        // The service is called only when at least one holiday was selected.
        if(holidayIds.size() > 0){
            OrganizationService orgServ = getWebuiUtil().getOrgService();

            // The ids are passed as strings in one call, without parsing here.
            orgServ.addCustomHolidaysToOrg(getRequstedOrganization(objectModel),holidayIds);
        }
    }
}
