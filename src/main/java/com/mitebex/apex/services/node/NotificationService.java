/*
 * Reads notifications, records replies, raises replacement messages and counts sends and replies
 * for reports. Most count methods come in pairs, one scoped by company id and one by event domain
 * name. The by-protocol and by-subscription variants return one row per group, sorted as the
 * caller's sort type and order ask.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.reports.ReplyCountByProtocol;
import com.mitebex.apex.model.reports.SendCountByProtocol;
import com.mitebex.apex.model.reports.SendCountBySubscription;
import com.mitebex.apex.model.time.DateRange;

import java.util.List;

/** Service for notifications, responses to them and notification statistics. */
public interface NotificationService {

    List<LiveNotification> getAllNotificationsForPerson(Person person);

    GroupNotification getGroupNotification(long notificationId);

    Notification getNotification(long notificationId);

    /**
     * Gives the id of the nearest person notification at or above the given one, or -1 when there
     * is none.
     */
    long getPersonNotificationId(long notificationId);

    long getReplyCount(DateRange range, Long orgId);

    /**
     * Counts replies to notifications of the named event domain in the range, over all companies.
     */
    long getReplyCount(String domainName, DateRange range);

    /** The replies the person gave to his alerts in the range. */
    long getPersonReplyCount(DateRange range, Person person);

    ReplyCountByProtocol[] getReplyCountByProtocol(ReplyCountByProtocol.SortType sortType, ReplyCountByProtocol.SortOrder sortOrder, DateRange range, Long orgId);

    ReplyCountByProtocol[] getReplyCountByProtocol(String domainName, ReplyCountByProtocol.SortType sortType, ReplyCountByProtocol.SortOrder sortOrder, DateRange range);

    long getSendCount(DateRange range, Long orgId);

    long getSendCount(String domainName, DateRange range);

    SendCountByProtocol[] getSendCountByProtocol(SendCountByProtocol.SortType sortType, SendCountByProtocol.SortOrder sortOrder, DateRange range, Long orgId);

    SendCountByProtocol[] getSendCountByProtocol(String domainName, SendCountByProtocol.SortType sortType, SendCountByProtocol.SortOrder sortOrder, DateRange range);

    /**
     * Narrows the domain's sends to those of one named subscription, then groups them by protocol.
     */
    SendCountByProtocol[] getSendCountByProtocol(String domainName, String subscriptionName, SendCountByProtocol.SortType sortType, SendCountByProtocol.SortOrder sortOrder, DateRange range);

    SendCountBySubscription[] getSendCountBySubscription(String domainName, SendCountBySubscription.SortType sortType, SendCountBySubscription.SortOrder sortOrder, DateRange range);

    List<SourceNotification> getSourceNotificationBySubscriptionId(long subscriptionId);

    /**
     * The device type is its enum name as a string. The other overload passes DeviceType.name(),
     * or null when no device type is given.
     */
    void injectResponseMessage(long notificationId, NotificationEventStatus status, String response, Person person, String deviceType);

    void injectResponseMessage(long notificationId, NotificationEventStatus status, String response, Person person, DeviceType deviceType);

    /**
     * Only target names that match a person of the vacationer's company get a notification; the
     * others are skipped.
     */
    void injectTemporaryReplacementMessage(Person vacationer, List<String> recipientTargetNames, String subject, String payload);

    /**
     * Also true when no notification has the id.
     */
    boolean isPersonDelinked(long personNotificationId);
}
