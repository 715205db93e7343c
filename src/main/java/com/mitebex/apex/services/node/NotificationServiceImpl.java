/*
 * Reads notifications, records replies, raises replacement messages and produces reply and send
 * counts. A live notification's parent is a recipient notification, which may itself sit under a
 * person notification; lookups walk or query that chain. Entity changes go through the session,
 * but a reply's text and device type are written by a native SQL update after a flush. Each write
 * path ends with an audit record saved by the private audit helper. All counts start from
 * ThroughputCounts sends or replies, narrowed by company, domain, subscription or recipient, then
 * totalled or grouped into report rows.
 */
package com.mitebex.apex.services.node;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.audit.TelviRoAuditEventType;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.exceptions.TelviRoNotFoundException;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.reports.ReplyCountByProtocol;
import com.mitebex.apex.model.reports.SendCountByProtocol;
import com.mitebex.apex.model.reports.SendCountBySubscription;
import com.mitebex.apex.model.time.DateRange;

/**
 * Notifications, the replies to them and their counts. The notification nodes deliver; this service
 * writes what they read: events, notifications with their state, and the audit records of both.
 */
public class NotificationServiceImpl extends HibernateDaoSupport implements NotificationService {

    /**
     * Entity name of the runtime notification base mapping, so a lookup by id finds a notification
     * of any kind in the runtime table.
     */
    private static final String NOTIFICATION = "RuntimeNotificationBase";

    /**
     * The live notifications (device deliveries) of the person's notifications, newest first; a recipient is
     * matched by its kind too, as coverages and people number their ids apart.
     */
    @SuppressWarnings("unchecked")
    public List<LiveNotification> getAllNotificationsForPerson(Person person) {
        // A live notification matches when its parent recipient notification names the person by
        // id and class, or when that parent hangs under a person notification for the person's id.
        // Hibernate.getClass unwraps a proxy, so the real class name is compared. Equal creation
        // dates are ordered by id, newest first.
        return getHibernateTemplate().find("from RuntimeLiveNotificationImpl l where l.parent.id in"
                + " (select n.id from RuntimeRecipientNotificationImpl n where n.recipient.id = ?"
                + " and n.recipient.class = ? or n.parent.id in"
                + " (select p.id from RuntimePersonNotificationImpl p where p.recipient.id = ?))"
                + " order by l.creationDate desc, l.id desc",
                new Object[] {person.getId(), Hibernate.getClass(person).getName(), person.getId()});
    }

    public GroupNotification getGroupNotification(long notificationId) {
        return (GroupNotification) getHibernateTemplate().get("RuntimeGroupNotificationImpl", Long.valueOf(notificationId));
    }

    /** The notification, from the runtime tables or else the archive. */
    public Notification getNotification(long notificationId) {
        Notification notification = (Notification) getHibernateTemplate().get(NOTIFICATION, Long.valueOf(notificationId));
        return notification != null ? notification
                : (Notification) getHibernateTemplate().get("ArchiveNotificationBase", Long.valueOf(notificationId));
    }

    /** The id of the person notification that is, or is above, the given notification; -1 when there is none. */
    public long getPersonNotificationId(long notificationId) {
        // Walks up the parent chain: live, then recipient, then person returns the person
        // notification's id. If the id is in neither the runtime nor the archive mapping, the loop
        // starts at null and -1 is returned.
        for (Notification n = getNotification(notificationId); n != null; n = n.getParent()) {
            if (n instanceof PersonNotification) {
                return n.getId();
            }
        }
        return -1L;
    }

    /** A person is de-linked from a notification that no longer exists or that is completed. */
    public boolean isPersonDelinked(long personNotificationId) {
        // Only the runtime mapping is read, so a notification that exists only in the archive also
        // counts as de-linked.
        Notification notification = (Notification) getHibernateTemplate().get(NOTIFICATION,
                Long.valueOf(personNotificationId));
        return notification == null || notification.isCompleted();
    }

    public void injectResponseMessage(long notificationId, NotificationEventStatus status, String response,
            Person person, DeviceType deviceType) {
        // Turns the enum into its name, and null stays null, so both overloads compare device
        // types as plain strings.
        injectResponseMessage(notificationId, status, response, person, deviceType == null ? null : deviceType.name());
    }

    /**
     * Records a reply: the recipient notification takes the status and is completed, its reply text and
     * device type are kept, and an audit record names who replied.
     */
    public void injectResponseMessage(final long notificationId, NotificationEventStatus status, final String response,
            Person person, final String deviceType) {
        // Only a runtime recipient notification can take a reply. A missing id or any other
        // notification kind raises TelviRoNotFoundException.
        Object found = getHibernateTemplate().get(NOTIFICATION, Long.valueOf(notificationId));
        if (!(found instanceof RecipientNotification)) {
            throw new TelviRoNotFoundException("No live notification " + notificationId + " to reply to.");
        }
        RecipientNotification notification = (RecipientNotification) found;
        Date now = new Date();
        notification.setDeliveryStatus(status);
        notification.setCompleted(true);
        notification.setLastUpdateDate(now);
        // Without a person, the event's last action user is left as it was.
        if (person != null) {
            notification.getEvent().setLastActionUser(person.getDisplayName());
        }
        // The flush writes the pending status, completion and date changes before the native
        // UPDATE touches the same row, so the two writes reach the row in this order.
        getHibernateTemplate().flush();
        getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // RESPONSE and DEVICE_TYPE are written straight to the table; the loaded
                // notification object does not pick up these values.
                return session.createSQLQuery("UPDATE RUNTIME_NOTIFICATIONS SET RESPONSE = ?, DEVICE_TYPE = ? WHERE ID = ?")
                        .setParameter(0, response).setParameter(1, deviceType)
                        .setParameter(2, Long.valueOf(notificationId)).executeUpdate();
            }
        });
        NotificationAuditEvent audit = new NotificationAuditEvent();
        // BROWSER gives the browser-responded type and VOICE the phone-responded type. Any other
        // device type string, null included, gives the generic received-response type.
        audit.setApAuditEventType(DeviceType.BROWSER.name().equals(deviceType)
                ? TelviRoAuditEventType.PERSON_NOTIFICATION_BROWSER_RESPONDED
                : DeviceType.VOICE.name().equals(deviceType) ? TelviRoAuditEventType.PERSON_NOTIFICATION_PHONE_RESPONDED
                : TelviRoAuditEventType.NOTIFICATION_RECEIVED_RESPONSE);
        audit.setNotificationId(notificationId);
        // The replying person's id is used when given; otherwise the notification's own recipient
        // id.
        audit.setRecipientId(person == null ? notification.getRecipientId() : person.getId().longValue());
        // The audit message is the reply text, tied to the notification's event.
        audit(audit, notification.getEvent(), response, now);
    }

    /**
     * Raises an event from the vacationer with the subject and payload, and a person notification for each
     * target that names a person of the vacationer's company, for the nodes to deliver.
     */
    public void injectTemporaryReplacementMessage(Person sender, List<String> recipientTargetNames, String subject,
            String payload) {
        // The person is reloaded by id, so the organization and display name come from the stored
        // record. A stored person with that id must exist, as its organization is read next.
        Person vacationer = (Person) getHibernateTemplate().get(PersonImpl.class, sender.getId());
        Date now = new Date();
        // Unlike the messaging send, this event gets no status, domain or incident id, and its
        // sender is the display name rather than the web login.
        Event event = new Event();
        event.setCompanyId(vacationer.getOrganization().getId());
        event.setCreationDate(now);
        event.setSender(vacationer.getDisplayName());
        event.setEventCommodity(new EventCommodity());
        CommodityField.put(event.getEventCommodity().getFields(), "subject", subject);
        // Every given target name is stored in the recipients field, including names that later
        // match no person.
        CommodityField.put(event.getEventCommodity().getFields(), "recipients", recipientTargetNames.toArray(new String[0]));
        // The event is saved first because the source notification and the audit record both need
        // its id.
        getHibernateTemplate().save("RuntimeEventImpl", event);

        SourceNotification source = new SourceNotification(event, vacationer.getOrganization().getName(),
                new NotificationCommodity(payload, subject));
        getHibernateTemplate().save("RuntimeSourceNotificationImpl", source);
        ProcessAuditEvent created = new ProcessAuditEvent();
        created.setApAuditEventType(TelviRoAuditEventType.EVENT_CREATED);
        // Logs the event's creation with the subject as the audit message.
        audit(created, event, subject, now);

        // Each target name resolves to the first person in the company with that target name. A
        // repeated name gets another person notification each time it appears.
        for (String targetName : recipientTargetNames) {
            List<?> people = getHibernateTemplate().find("from PersonImpl p where p.targetName = ? and p.organization.id = ?",
                    new Object[] {targetName, vacationer.getOrganization().getId()});
            if (people.isEmpty()) {
                continue;
            }
            Person recipient = (Person) people.get(0);
            source.getRecipients().add(recipient);
            getHibernateTemplate().save("RuntimePersonNotificationImpl",
                    new PersonNotification(source, recipient, payload, subject));
        }
    }

    /**
     * Stamps the event id, message and time onto the audit record. NotificationAuditEvent records
     * are saved under the notification audit mapping; all others go under the process audit
     * mapping.
     */
    private ProcessAuditEvent audit(ProcessAuditEvent audit, Event event, String message, Date now) {
        audit.setEventId(event.getId());
        audit.setAuditMessage(message);
        audit.setTimestamp(now);
        getHibernateTemplate().save(audit instanceof NotificationAuditEvent ? "RuntimeNotificationAuditEvent"
                : "RuntimeProcessAuditEvent", audit);
        return audit;
    }

    /** The source notifications under which recipients were notified for the subscription. */
    @SuppressWarnings("unchecked")
    public List<SourceNotification> getSourceNotificationBySubscriptionId(long subscriptionId) {
        // distinct keeps a source notification with many recipient notifications for the
        // subscription from appearing more than once.
        return getHibernateTemplate().find("select distinct n.sourceNotification from RuntimeRecipientNotificationImpl n"
                + " where n.relatedSubscription.id = ?", Long.valueOf(subscriptionId));
    }

    public long getReplyCount(DateRange range, Long orgId) {
        return ThroughputCounts.replies(range).and("E.COMPANY_ID = ?", orgId).total(getHibernateTemplate());
    }

    public long getReplyCount(String domainName, DateRange range) {
        return ThroughputCounts.replies(range).and("D.NAME = ?", domainName).total(getHibernateTemplate());
    }

    public long getPersonReplyCount(DateRange range, Person person) {
        // The recipient is matched by id and by class name, as in getAllNotificationsForPerson,
        // because recipient ids are unique only within a recipient kind.
        return ThroughputCounts.replies(range).and("N.RECIPIENT_ID = ?", person.getId())
                .and("N.RECIPIENT_TYPE = ?", Hibernate.getClass(person).getName()).total(getHibernateTemplate());
    }

    public ReplyCountByProtocol[] getReplyCountByProtocol(ReplyCountByProtocol.SortType sortType,
            ReplyCountByProtocol.SortOrder sortOrder, DateRange range, Long orgId) {
        return replies(ThroughputCounts.replies(range).and("E.COMPANY_ID = ?", orgId), sortType, sortOrder);
    }

    public ReplyCountByProtocol[] getReplyCountByProtocol(String domainName, ReplyCountByProtocol.SortType sortType,
            ReplyCountByProtocol.SortOrder sortOrder, DateRange range) {
        return replies(ThroughputCounts.replies(range).and("D.NAME = ?", domainName), sortType, sortOrder);
    }

    /**
     * Groups replies by N.DEVICE_TYPE, the column injectResponseMessage fills. The key-sort flag
     * is true only for SortType.Protocol, and the ascending flag only for SortOrder.Ascending.
     */
    private ReplyCountByProtocol[] replies(ThroughputCounts counts, ReplyCountByProtocol.SortType sortType,
            ReplyCountByProtocol.SortOrder sortOrder) {
        List<ReplyCountByProtocol> rows = new ArrayList<ReplyCountByProtocol>();
        for (Map.Entry<String, Long> entry : counts.grouped(getHibernateTemplate(), "N.DEVICE_TYPE",
                Boolean.valueOf(sortType == ReplyCountByProtocol.SortType.Protocol),
                sortOrder == ReplyCountByProtocol.SortOrder.Ascending).entrySet()) {
            ReplyCountByProtocol row = new ReplyCountByProtocol();
            row.setProtocol(entry.getKey());
            row.setCount(entry.getValue().longValue());
            rows.add(row);
        }
        return rows.toArray(new ReplyCountByProtocol[rows.size()]);
    }

    public long getSendCount(DateRange range, Long orgId) {
        return ThroughputCounts.sends(range).and("E.COMPANY_ID = ?", orgId).total(getHibernateTemplate());
    }

    public long getSendCount(String domainName, DateRange range) {
        return ThroughputCounts.sends(range).and("D.NAME = ?", domainName).total(getHibernateTemplate());
    }

    public SendCountByProtocol[] getSendCountByProtocol(SendCountByProtocol.SortType sortType,
            SendCountByProtocol.SortOrder sortOrder, DateRange range, Long orgId) {
        return sends(ThroughputCounts.sends(range).and("E.COMPANY_ID = ?", orgId), sortType, sortOrder);
    }

    public SendCountByProtocol[] getSendCountByProtocol(String domainName, SendCountByProtocol.SortType sortType,
            SendCountByProtocol.SortOrder sortOrder, DateRange range) {
        return sends(ThroughputCounts.sends(range).and("D.NAME = ?", domainName), sortType, sortOrder);
    }

    public SendCountByProtocol[] getSendCountByProtocol(String domainName, String subscriptionName,
            SendCountByProtocol.SortType sortType, SendCountByProtocol.SortOrder sortOrder, DateRange range) {
        return sends(ThroughputCounts.sends(range).and("D.NAME = ?", domainName).and("S.NAME = ?", subscriptionName),
                sortType, sortOrder);
    }

    private SendCountByProtocol[] sends(ThroughputCounts counts, SendCountByProtocol.SortType sortType,
            SendCountByProtocol.SortOrder sortOrder) {
        List<SendCountByProtocol> rows = new ArrayList<SendCountByProtocol>();
        // Sends group by V.DEVICE_TYPE, while replies group by N.DEVICE_TYPE. The sort flags are
        // mapped as in replies.
        for (Map.Entry<String, Long> entry : counts.grouped(getHibernateTemplate(), "V.DEVICE_TYPE",
                Boolean.valueOf(sortType == SendCountByProtocol.SortType.Protocol),
                sortOrder == SendCountByProtocol.SortOrder.Ascending).entrySet()) {
            SendCountByProtocol row = new SendCountByProtocol();
            row.setProtocol(entry.getKey());
            row.setCount(entry.getValue().longValue());
            rows.add(row);
        }
        return rows.toArray(new SendCountByProtocol[rows.size()]);
    }

    public SendCountBySubscription[] getSendCountBySubscription(String domainName,
            SendCountBySubscription.SortType sortType, SendCountBySubscription.SortOrder sortOrder, DateRange range) {
        List<SendCountBySubscription> rows = new ArrayList<SendCountBySubscription>();
        // S.NAME IS NOT NULL leaves out sends with no subscription name, so they do not form a
        // nameless row.
        for (Map.Entry<String, Long> entry : ThroughputCounts.sends(range).and("D.NAME = ?", domainName)
                .and("S.NAME IS NOT NULL").grouped(getHibernateTemplate(), "S.NAME",
                        Boolean.valueOf(sortType == SendCountBySubscription.SortType.Name),
                        sortOrder == SendCountBySubscription.SortOrder.Ascending).entrySet()) {
            SendCountBySubscription row = new SendCountBySubscription();
            row.setName(entry.getKey());
            row.setCount(entry.getValue().longValue());
            rows.add(row);
        }
        return rows.toArray(new SendCountBySubscription[rows.size()]);
    }
}
