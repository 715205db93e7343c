/*
 * Deletes the selected company administrator accounts. If the logged-in user has been deleted, it
 * stops at once with ACCOUNT_HAS_BEEN_DELETED. Next, every selected admin is checked, and a single
 * problem (on the phone, having notifications, or being the last active admin) blocks all of the
 * deletions. Only when no message was produced does a second pass delete them, re-checking each
 * one. All messages end up in the "errorMessages" request attribute.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class CompanyAdminAction extends ApplicationContextAwareAction {

  public Map act(Redirector redirector, SourceResolver resolver,
      Map objectModel, String source, Parameters params) throws Exception {

    if (isActionSubmitted(objectModel, "removeButton")) {
      // Ids come from the base class's getActionIds(objectModel), not from the utility used by
      // other actions.
      deleteCompanyAdministrator(getActionIds(objectModel),
          ObjectModelHelper.getRequest(objectModel));
    }

    return null;
  }

  /**
   * Deletes the specified Company Admins
   * 
   * @param adminIDs
   * @param request
   */
  private void deleteCompanyAdministrator(Collection<String> adminIDs,
      Request request) {
    PersonService personService = getWebuiUtil().getPersonService();
    NotificationService notificationService = getWebuiUtil()
        .getNotificationService();
    ErrorMessageService messageService = getWebuiUtil()
        .getErrorMessageService();
    Locale locale = new Locale((String) request.getSession().getAttribute(
        "locale"));

    ArrayList<String> errorMessages = new ArrayList<String>();

    // check to see if the logged in user has been deleted
    if (getWebuiUtil().getLoggedInUser(request).getIsDeleted()) {

      String errorMessage = messageService.getMessage(locale,
          ErrorMessageType.ACCOUNT_HAS_BEEN_DELETED);
      errorMessages.add(errorMessage);
      request.setAttribute("errorMessages", errorMessages);
      return;
    }

    // build error message if any of the selected users cannot be deleted
    if (adminIDs == null)
      return;

    // The first pass only gathers messages. The else-if order means each admin gets at most one
    // message.
    for (String adminID : adminIDs) {
      Person person = personService.getPerson(Long.parseLong(adminID));
      List notifications = notificationService
          .getAllNotificationsForPerson(person);

      if (personService.isPersonOnPhone(person)) {
        String errorMessage = messageService
            .getMessage(locale, ErrorMessageType.UNDELETEABLE_USER, person
                .getFullName());
        errorMessages.add(errorMessage);
      } else if (notifications == null || notifications.size() > 0) {
        String errorMessage = messageService.getMessage(locale,
            ErrorMessageType.REMOVE_USERS, person.getFullName());
        errorMessages.add(errorMessage);
      } else if (personService.isLastActiveCompanyAdmin(Long
          .parseLong(adminID))) {
        String errorMessage = messageService.getMessage(locale,
            ErrorMessageType.COMPANY_ADMIN_UNDELETABLE, person.getFullName());
        errorMessages.add(errorMessage);
      }
    }

    // if there are no users to alert, delete the ones we selected
    if (errorMessages.size() == 0) {
      // This loop is reached only when the checks found nothing, so deletion is all-or-nothing
      // with respect to those checks.
      for (String adminID : adminIDs) {
        Person person = personService.getPerson(Long.parseLong(adminID));
        // This is re-checked because deleting earlier ids in this loop can make this person the
        // last active admin. For example, if A and B are the only admins and both are selected,
        // both pass the first check; A is deleted, and then B is the last one and is kept with a
        // message.
        if (personService.isLastActiveCompanyAdmin(Long.parseLong(adminID))) {
          errorMessages.add(messageService.getMessage(locale,
              ErrorMessageType.COMPANY_ADMIN_UNDELETABLE, person.getFullName()));
        } else if (personService.deletePersonIfNotSupervisor(Long.parseLong(adminID)) != null) {
          String errorMessage = messageService.getMessage(locale,
              ErrorMessageType.PERSON_IS_LAST_SUPERVISOR, person
                  .getFullName());
          errorMessages.add(errorMessage);
        }
      }
    }
    // The attribute is set only when there is something to report.
    if (errorMessages.size() > 0) {
      request.setAttribute("errorMessages", errorMessages);
    }
  }
}
