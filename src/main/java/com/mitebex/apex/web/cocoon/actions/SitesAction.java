package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.services.view.GroupService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.services.view.SiteService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class SitesAction extends ApplicationContextAwareAction {

  @Override
  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters parameters) throws Exception {

    if (isActionSubmitted(objectModel, "removeButton") && !getActionIds(objectModel).isEmpty()) {
      deleteSite(getActionIds(objectModel), getRequest(objectModel));
    }

    return null;
  }

  /**
   * @param siteIdList
   *          ids of the sites to delete
   */
  @SuppressWarnings("unchecked")
  private void deleteSite(List<String> siteIdList, Request request) {

    SiteService siteService = getWebuiUtil().getSiteService();

    PersonService personService = getWebuiUtil().getPersonService();
    GroupService groupService = getWebuiUtil().getGroupService();
    OrganizationService orgService = getWebuiUtil().getOrgService();

    Locale locale = new Locale((String) request.getSession().getAttribute("locale"));

    ErrorMessageService messageService = getWebuiUtil().getErrorMessageService();

    Site site = null;

    // We need to find a site that we will use to see if it's in the correct state
    // It should be any site, so we check them all until we find one.

    for (int i = 0; i < siteIdList.size(); i++) {

      site = siteService.getSite(Long.parseLong(siteIdList.get(i)));
      if (site != null) break;
    }

    if (site == null) return;

    Map<String, String> undeletableSites = (Map<String, String>) request.getAttribute("undeletableSites");

    // Check to see if there's atleast one "undeleted" site left after the action.
    int sitesInOrg = orgService.getSitesInOrg(site.getOrganization()).size();

    // count of the sites that will remain in the company after the delete
    if ((sitesInOrg - siteIdList.size()) < 1) {

      if (undeletableSites == null) undeletableSites = new HashMap<String, String>();

      String errorMessage = messageService.getMessage(locale, ErrorMessageType.COMPANY_REQUIRES_ONE_SITE);
      undeletableSites.put(site.getName(), errorMessage);
      request.setAttribute("undeletableSites", undeletableSites);
    }
    else {

      // site cannot be deleted if:
      // it has persons or groups or it is the default site

      for (String id : siteIdList) {

        site = siteService.getSite(Long.parseLong(id));

        if (site == null) {
          continue;
        }

        // no default site delete
        if (siteService.isDefaultSite(site)) {

          if (undeletableSites == null) undeletableSites = new HashMap<String, String>();

          String errorMessage = messageService.getMessage(locale, ErrorMessageType.REMOVE_DEFAULT_SITE, site.getName());
          undeletableSites.put(site.getName(), errorMessage);
          request.setAttribute("undeletableSites", undeletableSites);
        }
        // no delete of site with persons
        else if (!personService.getPersonsInSite(site).isEmpty()) {

          if (undeletableSites == null) undeletableSites = new HashMap<String, String>();

          String errorMessage = messageService.getMessage(locale, ErrorMessageType.REMOVE_SITE_WITH_PERSONS, site.getName());
          undeletableSites.put(site.getName(), errorMessage);
          request.setAttribute("undeletableSites", undeletableSites);
        }
        // no delete of site with groups
        else if (!groupService.getGroupsInSite(site).isEmpty()) {

          if (undeletableSites == null) undeletableSites = new HashMap<String, String>();

          String errorMessage = messageService.getMessage(locale, ErrorMessageType.REMOVE_SITE_WITH_GROUPS, site.getName());
          undeletableSites.put(site.getName(), errorMessage);
          request.setAttribute("undeletableSites", undeletableSites);
        }
        else {
          siteService.deleteSite(site);
        }
      }
    }
  }

}
