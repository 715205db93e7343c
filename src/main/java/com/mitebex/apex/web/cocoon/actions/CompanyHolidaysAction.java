/*
 * When the remove button is submitted, deletes each selected company holiday by its numeric id
 * through HolidayService, and returns null.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.services.view.HolidayService;

import java.util.Collection;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class CompanyHolidaysAction extends ApplicationContextAwareAction {

  public Map act(Redirector redirector, SourceResolver resolver,
      Map objectModel, String source, Parameters params) throws Exception {

    Request request = getRequest(objectModel);

    if (isActionSubmitted(objectModel, "removeButton")) {
      deleteCompanyHoliday(getWebuiUtil().getActionIds(request));
    }

    return null;
  }

  /**
   * Deletes the specified Company Holidays
   *
   * @param adminIDs
   */
  private void deleteCompanyHoliday(Collection<String> adminIDs) {
    // A null selection deletes nothing.
    if (adminIDs == null)
      return;

    HolidayService service = getWebuiUtil().getHolidayService();
    for (String adminID : adminIDs) {
      // A non-numeric id throws at Long.parseLong, which ends the loop after the ids before it
      // were already passed to deleteHoliday.
      service.deleteHoliday(Long.parseLong(adminID));
    }
  }
}
