/*
 * Removes the selected organization user service providers when the remove button is submitted,
 * but keeps any provider that still has devices in use. deleteOrgUserLevelProvider looks up each
 * id and deletes the provider only if getDevicesInUseBy returns an empty collection. The kept
 * providers are collected in a set that is published as a request attribute for the page.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.services.view.ServiceProviderService;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class UserLevelProvidersAction extends ApplicationContextAwareAction {

  public UserLevelProvidersAction() {
    super();
  }

  /**
   * Sets the web utility directly, so the action can run against a WebUIUtility supplied by the
   * caller.
   */
  public UserLevelProvidersAction(WebUIUtility webUIUtility) {
    this.setWebuiUtil(webUIUtility);
  }

  @Override
  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters parameters) throws Exception {

    if (isActionSubmitted(objectModel, "removeButton")) {
      deleteOrgUserLevelProvider(getActionIds(objectModel), getRequest(objectModel));
    }
    return null;
  }

  public void deleteOrgUserLevelProvider(List<String> idList, Request request) {
    // An empty id list does nothing and sets no attribute.
    if(idList.size() > 0) {
      ServiceProviderService providerService = getWebuiUtil().getServiceProviderService();
      Collection<OrgUserServiceProvider> undeletableServiceProviders = new HashSet<OrgUserServiceProvider>();

      for (String id : idList) {
        OrgUserServiceProvider serviceProvider = providerService.getOrgUserServiceProvider(Long.parseLong(id));
  
        boolean serviceProviderInUse = !providerService.getDevicesInUseBy(serviceProvider).isEmpty();
  
        if (serviceProviderInUse) {
          undeletableServiceProviders.add(serviceProvider);
        }
        else {
          providerService.deleteOrgUserServiceProvider(serviceProvider);
        }
  
        // This is set again on each pass once the set is non-empty. Because the same set object is
        // stored each time, the attribute ends up holding every kept provider.
        if (!undeletableServiceProviders.isEmpty()) {
          request.setAttribute("undeletableServiceProviders", undeletableServiceProviders);
        }
      }
    }
  }
}
