/*
 * Deletes the selected vacation coverages when the remove button is submitted. Each id string is
 * passed to the replacement service as is, without being parsed to a number.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.services.view.ReplacementService;

import java.util.Collection;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class VacationCoverageAction extends ApplicationContextAwareAction {

  @Override
  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters param) throws Exception {

    Request request = getRequest(objectModel);

    if (isActionSubmitted(objectModel, "removeButton")) {
      deleteVacationCoverage(getWebuiUtil().getActionIds(request));
    }

    // Always null, whether or not anything was deleted.
    return null;
  }

  /**
   * @param coverageIdStrs
   *          ids of the vacation coverages to delete
   */
  private void deleteVacationCoverage(Collection<String> coverageIdStrs) {
    ReplacementService replacementServ = getWebuiUtil().getReplacementService();

    // When no replacement service is available, nothing is deleted and no message is set for the
    // page.
    if (replacementServ != null) {
      for (String id : coverageIdStrs) {
        replacementServ.deleteVacationReplacement(id);
      }
    }

  }

}
