/*
 * Handles the remove button on the subscription domain page, removing each selected domain only
 * after every subscription inside it has been removed. deleteSubscriptionDomain walks the selected
 * ids and calls deleteSubscriptions for each domain. That method checks each subscription for
 * source notifications and removes the domain's subscriptions only if none of them has any. Names
 * of domains that kept a subscription are stored in a request attribute for the page to show.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionDomain;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.SubscriptionService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeSet;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

public class SubscriptionDomainsAction extends ApplicationContextAwareAction {

  @Override
  @SuppressWarnings("unchecked")
  public Map act(Redirector redirector, SourceResolver resolver, Map objectModel, String source, Parameters parameters) throws Exception {

    Request request = ObjectModelHelper.getRequest(objectModel);

    if (isActionSubmitted(objectModel, "removeButton")) {

      deleteSubscriptionDomain(getWebuiUtil().getActionIds(request), request);
    }

    return null;
  }

  /**
   * Returns the ids of subscriptions that still have source notifications. An empty result means
   * the domain's subscriptions were all removed, or that it had none.
   */
  private Collection<String> deleteSubscriptions(SubscriptionDomain domain) {

    NotificationService notificationService = getWebuiUtil().getNotificationService();
    SubscriptionService subscriptionService = getWebuiUtil().getSubscriptionService();

    boolean allCanDelete = true;

    Collection<String> canDelete = new ArrayList<String>();
    Collection<String> undeleteable = new ArrayList<String>();

    for (Subscription sub : domain.getSubscriptions()) {

      if (!notificationService.getSourceNotificationBySubscriptionId(sub.getId()).isEmpty()) {
        undeleteable.add(Long.toString(sub.getId()));
        allCanDelete = false;
      }
      else {
        canDelete.add(String.valueOf(sub.getId()));
      }
    }
    // Removal is all or nothing: with three subscriptions where one is in use, none is removed and
    // one id is returned. A domain with no subscriptions skips the service call.
    if (allCanDelete && !canDelete.isEmpty()) {
      subscriptionService.removeSubscriptions(canDelete);
    }

    return undeleteable;
  }

  private void deleteSubscriptionDomain(Collection<String> subscriptionDomainIds, Request request) {

    SubscriptionService subscriptionService = getWebuiUtil().getSubscriptionService();

    // TreeSet keeps the reported domain names sorted and drops duplicate names.
    Collection<String> undeletableSubscriptionDomains = new TreeSet<String>();

    // iterates through the Subscription Domains selected for deletion
    // determines which of them are able to be deleted, then deletes them
    ArrayList<String> canDelete = new ArrayList<String>();
    for (String domainId : subscriptionDomainIds) {

      SubscriptionDomain domain = subscriptionService.getSubscriptionDomain(Long.parseLong(domainId));
      if (deleteSubscriptions(domain).size() == 0) {
        canDelete.add(domainId);
      }
      else /* delete failed */{
        undeletableSubscriptionDomains.add(domain.getName());
      }
    }

    // Qualifying domains are removed in one batch after the loop, and only if there are any.
    if (canDelete.size() > 0) {
      subscriptionService.removeSubscriptionDomains(canDelete);
    }

    if (!undeletableSubscriptionDomains.isEmpty()) {
      request.setAttribute("undeletableSubscriptionDomains", undeletableSubscriptionDomains);
    }
  }
}
