/*
 * Returns a sitemap map whose "notificationList" entry holds every live notification the
 * notification service returns for the logged-in user.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.model.notifications.live.LiveNotification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.SourceResolver;

public class NotificationsReport extends ApplicationContextAwareAction {
    @Override
    @SuppressWarnings("unchecked")
    public Map act(Redirector redirector, SourceResolver resolver, Map objectModel,
                   String source, Parameters parameters) throws Exception {
        Map<String, List> map = new HashMap<String, List>();

        // The user comes from the object model through the inherited helper, so this relies on a
        // login having stored that user.
        List<LiveNotification> liveNotificationList = getNotificationService().
                    getAllNotificationsForPerson(getLoggedInUser(objectModel));
        map.put("notificationList", liveNotificationList);

        return map;
    }
}
