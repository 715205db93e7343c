/*
 * Records a user's reply to a notification. processNotificationResponse looks up the notification,
 * rejects unknown or completed ones with exceptions, loads the responding person and passes the
 * reply to the notification service as a received response. Both services are injected through
 * setters and must be set before the method is called.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.exceptions.TelviRoInvalidArgumentException;
import com.mitebex.apex.exceptions.TelviRoInvalidStateException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.view.PersonService;

public class CustomPanelAPIServiceImpl  implements CustomPanelAPIService {

    private NotificationService notificationService;
    private PersonService personService;


    /**
     * Returns true whenever it returns at all; every rejection is signalled by an exception.
     * userId must be non-null because it is unboxed with longValue().
     */
    public boolean processNotificationResponse(long notificationId, String responseChoice, Long userId, String deviceType){
        Notification notification = getNotificationService().getNotification(notificationId);
        if (notification == null ){
            throw new TelviRoInvalidArgumentException("Your response cannot be processed. Invalid notification identifier.");
        }
        // A completed notification no longer accepts replies, so its event id is included in the
        // message to tell the user which event they were dropped from.
        if (notification.isCompleted()) {
            throw new TelviRoInvalidStateException("Your request has not been processed. At the time of your reply, you were no longer associated with this Event (" + notification.getEventId() +")." );
        }
        Person person = getPersonService().getPerson(userId.longValue());
        // The person found for userId is passed as is, together with the raw choice text and
        // device type.
        getNotificationService().injectResponseMessage(notificationId, NotificationEventStatus.RECEIVED_RESPONSE, responseChoice, person, deviceType);
        return true;

    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    public PersonService getPersonService() {
        return personService;
    }

    public void setPersonService(PersonService personService) {
        this.personService = personService;
    }
}
