/*
 * Turns each gateway answer into a state on a live notification through update. That method also
 * sets the delivery status of a recipient notification above it and saves an audit event. Both
 * status paths find the notification through live, which throws when the id names nothing or names
 * a notification that isn't live. Two-way replies take a different path: the notification service
 * maps the named notification to its person notification and records the reply there.
 */
package com.mitebex.apex.services.view;

import java.util.Date;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.audit.TelviRoAuditEventType;
import com.mitebex.apex.exceptions.TelviRoNotFoundException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.XMSmsStatus;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.live.LiveNotificationState;
import com.mitebex.apex.services.node.NotificationService;

/**
 * The XMSms gateway's answers, written onto the notifications they concern, each with its audit record:
 * the send status of a live notification, its delivery receipt, and a two-way reply to the person
 * notification above it.
 */
public class XMSmsMessagingServiceImpl extends HibernateDaoSupport implements XMSmsMessagingService {

    /** The gateway answers an accepted send with "ID: ..." and a refused one with "ERR: ...". */
    private static final String ACCEPTED = "ID:";

    /**
     * Must be set through the setter before any process method runs; every lookup and every reply
     * goes through it.
     */
    private NotificationService notificationService;

    /** Delivery receipt; the client message id is the id of the live notification that was sent. */
    public void processCallback(String apiMsgId, String cliMsgId, String from, String to, Date timestamp, String charge,
            XMSmsStatus status) {
        // The client message id is text that is trimmed and parsed; a non-numeric one throws
        // NumberFormatException before any state changes.
        LiveNotification live = live(Long.parseLong(cliMsgId.trim()));
        switch (status) {
        case DELIVERED_TO_GATEWAY:
        case RECEIVED_BY_RECIPIENT:
        case OK:
            // Delivered states end in SUCCESS with no message, so any earlier error message is
            // cleared.
            update(live, LiveNotificationState.SUCCESS, null, timestamp, NotificationEventStatus.DELIVERED,
                    TelviRoAuditEventType.LIVE_NOTIFICATION_DEVICE_DELIVERED);
            break;
        case MESSAGE_QUEUED:
        case QUEUED_FOR_LATER:
            // Queued states count as sent; the status name reaches only the audit message, because
            // update keeps an error message only for FAILURE.
            update(live, LiveNotificationState.SENT, status.name(), timestamp, NotificationEventStatus.SENT,
                    TelviRoAuditEventType.LIVE_NOTIFICATION_PROVIDER_DELIVERED);
            break;
        default:
            // Every other status is a failure, with the status name as both the error message and
            // the audit message.
            update(live, LiveNotificationState.FAILURE, status.name(), timestamp, NotificationEventStatus.FAILED,
                    TelviRoAuditEventType.LIVE_NOTIFICATION_DELIVERY_FAILURE);
        }
    }

    /** The gateway's answer to a send made by the node. */
    public void processStatusUpdate(Long notificationId, Long nodeId, String responseBody) {
        LiveNotification live = live(notificationId.longValue());
        // Only a trimmed body starting with "ID:" counts as accepted. A null body or any other
        // body is a failure, and the body itself becomes the error message.
        if (responseBody != null && responseBody.trim().startsWith(ACCEPTED)) {
            update(live, LiveNotificationState.SENT, null, new Date(), NotificationEventStatus.SENT,
                    TelviRoAuditEventType.LIVE_NOTIFICATION_PROVIDER_DELIVERED);
        } else {
            update(live, LiveNotificationState.FAILURE, responseBody, new Date(), NotificationEventStatus.FAILED,
                    TelviRoAuditEventType.LIVE_NOTIFICATION_DELIVERY_ERROR);
        }
    }

    /** A reply sent from a phone: it answers the person notification above the notification it names. */
    public void processTwoWayMessage(String apiId, long notificationId, String from, String to, Date timestamp,
            String charset, String udh, String text) {
        // A negative id skips the lookup, and a negative answer from the service means the same
        // thing: there is no person notification, so the reply is refused.
        long personNotificationId = notificationId < 0 ? -1L : notificationService.getPersonNotificationId(notificationId);
        if (personNotificationId < 0) {
            throw new TelviRoNotFoundException("The message from " + from + " answers no notification.");
        }
        // The person notification's recipient is cast to Person, and the reply is recorded against
        // it as coming from a text phone.
        RecipientNotification person = (RecipientNotification) notificationService.getNotification(personNotificationId);
        notificationService.injectResponseMessage(personNotificationId, NotificationEventStatus.RECEIVED_RESPONSE, text,
                (Person) person.getRecipient(), DeviceType.TEXT_PHONE);
    }

    private LiveNotification live(long notificationId) {
        Notification notification = notificationService.getNotification(notificationId);
        // instanceof is false for null, so an unknown id also fails here instead of with a
        // NullPointerException later.
        if (!(notification instanceof LiveNotification)) {
            throw new TelviRoNotFoundException("No live notification " + notificationId + ".");
        }
        return (LiveNotification) notification;
    }

    private void update(LiveNotification live, LiveNotificationState state, String message, Date when,
            NotificationEventStatus deliveryStatus, TelviRoAuditEventType auditType) {
        live.setState(state);
        // A message passed with any state other than FAILURE reaches only the audit record.
        live.setErrorMessage(state == LiveNotificationState.FAILURE ? message : null);
        // A callback without a timestamp takes the current time, and the audit below reuses this
        // value, so both share one instant.
        live.setLastAttemptedDate(when == null ? new Date() : when);
        NotificationAuditEvent audit = new NotificationAuditEvent();
        // Only a parent that is a recipient notification gets the delivery status and gives the
        // audit its recipient id; otherwise that id is left unset.
        if (live.getParent() instanceof RecipientNotification) {
            ((RecipientNotification) live.getParent()).setDeliveryStatus(deliveryStatus);
            audit.setRecipientId(((RecipientNotification) live.getParent()).getRecipientId());
        }
        audit.setApAuditEventType(auditType);
        audit.setEventId(live.getEventId());
        audit.setNotificationId(live.getId());
        audit.setAuditMessage(message == null ? "" : message);
        audit.setTimestamp(live.getLastAttemptedDate());
        // Saved under an explicit entity name, which picks the mapping Hibernate uses for this
        // audit class.
        getHibernateTemplate().save("RuntimeNotificationAuditEvent", audit);
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }
}
