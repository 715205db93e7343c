/*
 * Handles the alerts screen and acts on the first of performSelectedActions, removeButton or
 * copyButton found in the request. Selected notifications get the response chosen for each, but
 * only when none of them is delinked. The outcome goes into the session for the next page: either
 * the delinked ids or the pairs of id and response sent. The other two buttons remove chosen
 * recipients from a subscription, or replace a subscription's recipients with those of another.
 */
package com.mitebex.apex.web.cocoon.actions;

import com.mitebex.apex.exceptions.TelviRoInvalidDataException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.SubscriptionRecipient;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.SubscriptionService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.parameters.Parameters;
import org.apache.cocoon.environment.ObjectModelHelper;
import org.apache.cocoon.environment.Redirector;
import org.apache.cocoon.environment.Request;
import org.apache.cocoon.environment.SourceResolver;

/**
 * A Cocoon Action to handle the button click on the Alert screen.
 * Injects the selected responses for the chosen notifications, and also
 * removes or copies subscription recipients.
 *
 */
public class AlertsAction extends ApplicationContextAwareAction {

	/**
	 * Value stored against each delinked notification id in the error map.
	 */
	private final String DELINKED = "delinked";
	private final String ALERT_ACTION_ERRORS = "alertActionErrors";
	
    @Override
    public Map act(Redirector redirector, SourceResolver sourceResolver, Map objectModel, String source,
                      Parameters parameters) throws Exception {
    	
    	Request request = ObjectModelHelper.getRequest(objectModel);
    	Person loggedInUser = getLoggedInUser(request);
    	
        // Ids are read once up front for the reply branch; the remove branch reads them again.
        List<String> actionIds = getActionIds(objectModel);
        Map<String,String> map = new HashMap<>();
        
        if (isActionSubmitted(objectModel, "performSelectedActions")){
        	NotificationService notificationService = getWebuiUtil().getNotificationService();
        	
        	boolean someWereDelinked = false;
        	//First do a check to see if any were de-linked. If so, record the error and continue.
        	for (String nextId : actionIds){
        		long notifId = Long.parseLong(nextId);
        		long personNotifId = notificationService.getPersonNotificationId(notifId);
        		boolean isDeLinked = notificationService.isPersonDelinked(personNotifId);
        		if (isDeLinked){
        			map.put(nextId, DELINKED);
        			someWereDelinked = true;
        		}
        	}
        	if (someWereDelinked){
        		//Reload the screen and display all errors
        		getSession(objectModel).setAttribute(ALERT_ACTION_ERRORS, map);
        	}
        	else{
	            for (String nextId: actionIds) {
		            // Each notification's chosen response is read from "notificationAction_" plus
		            // its id, for example "notificationAction_42".
		            String selectedAction = request.getParameter("notificationAction_" + nextId);
		            postReply(Long.parseLong(nextId), NotificationEventStatus.RECEIVED_RESPONSE, selectedAction, loggedInUser);
		            map.put(nextId, selectedAction);
	            }
	            // This map pairs each id with the response sent; alertActionErrors, by contrast,
	            // holds only delinked ids.
	            getSession(objectModel).setAttribute("newAlertActionIds", map);
        	}
        } else if (isActionSubmitted(objectModel, "removeButton")) {
        	    	
        	List<String> recipientIds = getActionIds(objectModel);
        	String subscriptionStringId = request.getParameter("subscriptionId");
        	// Nothing is removed unless a subscription id is given and recipients were selected.
        	if (!StringUtility.isEmptyString(subscriptionStringId) && recipientIds != null) {
        		SubscriptionService subscriptionService = getWebuiUtil().getSubscriptionService();
            	subscriptionService.removeSubscriptionRecipients(Long.parseLong(subscriptionStringId),recipientIds);
        	}
        } else if (isActionSubmitted(objectModel, "copyButton")){
        	String sourceSubscriptionId = request.getParameter("copySubscribersFrom");
        	String targetSubscriptionId = request.getParameter("subscriptionId");
        	if (StringUtility.isEmptyString(sourceSubscriptionId) || StringUtility.isEmptyString(targetSubscriptionId)){
        		throw new TelviRoInvalidDataException("Both source subscription and target subscription are needed.");
        	}
        	SubscriptionService service = getWebuiUtil().getSubscriptionService();
        	Subscription sourceSubscription = service.getSubscription(Long.parseLong(sourceSubscriptionId));
        	Subscription targetSubscription = service.getSubscription(Long.parseLong(targetSubscriptionId));
        	// The target's recipients are purged first, so the copy replaces them rather than
        	// merging. A source with no recipients leaves the target empty.
        	targetSubscription.purgeAllSubscribers();
        	
        	for(SubscriptionRecipient subscriber : sourceSubscription.getRecipients()){
        		targetSubscription.addRecipient(subscriber);
        	}
        	service.saveOrUpdateSubscription(targetSubscription);
        }
        
        // Returns null on every path; results reach later pages only through the session or the
        // services.
        return null;
    }
    
    /**
     * Each reply is injected as coming from the given user, with the browser as device type.
     */
    private void  postReply(long targetNotificationId, NotificationEventStatus nes, String text, Person loggedInUser){
    	NotificationService notificationService = getWebuiUtil().getNotificationService();
		notificationService.injectResponseMessage(targetNotificationId, nes, text, loggedInUser, DeviceType.BROWSER);
    }
}
