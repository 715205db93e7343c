package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.services.view.PersonService;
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

public class SearchPersonsAction extends ApplicationContextAwareAction {

  @Override
  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters param)
      throws Exception {

    Request request = ObjectModelHelper.getRequest(objectModel);

    if (isActionSubmitted(objectModel, "removeButton")) {
      deletePerson(getActionIds(objectModel), request);
    }
    return null;
  }

  /**
   * deletes a list of persons based on their IDs
   * 
   * @param personIdList
   *          The list of person IDs to be deleted. Strings are used because that is what the action ids are.
   */
  @SuppressWarnings("unchecked")
  public void deletePerson(List<String> personIdList, Request request) {

    if (personIdList.size() > 0) {

      ErrorMessageService messageService = getWebuiUtil().getErrorMessageService();
      Locale locale = new Locale((String) request.getSession().getAttribute("locale"));

      ArrayList<String> errorMessages = new ArrayList<String>(personIdList.size());
      PersonService pServ = getWebuiUtil().getPersonService();
      for (String id : personIdList) {
        long personId = Long.valueOf(id);
        Person person = pServ.deletePersonIfNotSupervisor(personId);

        // Since delete returns a person it is the person that was NOT deleted, and thus must be a supervisor so we need notify the user.
        if (person != null) {

          String msg = messageService.getMessage(locale, ErrorMessageType.PERSON_IS_LAST_SUPERVISOR, person.getDisplayName());
          errorMessages.add(msg);
        }
      }

      if (!errorMessages.isEmpty()) {
        request.setAttribute("errorMessages", errorMessages);
      }

    }

  }

}
