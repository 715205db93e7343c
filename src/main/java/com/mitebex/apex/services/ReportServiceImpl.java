package com.mitebex.apex.services;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.reports.ActivityReportRow;
import com.mitebex.apex.model.reports.ActivityReportRowImpl;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/** Base of the report services: builds activity report rows from notification trees. */
public abstract class ReportServiceImpl implements ReportService {

    /** Shown where the recipient or device of a notification no longer exists. */
    public static final String DELETED = "DELETED";

    /** Loads the notification with the given id, or returns null. */
    public abstract Notification getNotification(long notificationId);

    /** Appends a row for the recipient notification, its recipient indented by the depth in the tree. */
    protected void addNotificationToReportRowList(RecipientNotification notification, List<ActivityReportRow> rows,
            int depth, TimeZone zone) {
        ActivityReportRowImpl row = new ActivityReportRowImpl();
        Date created = notification.getCreationDate();
        row.setTimeStamp(created == null ? "NONE" : ActivityReportRowImpl.getPersonalizedDate(zone, created));
        row.setEventId(String.valueOf(notification.getEventId()));
        row.setNotificationId(String.valueOf(notification.getId()));
        StringBuilder recipient = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            recipient.append("- ");
        }
        recipient.append(notification.getRecipient() == null ? DELETED : notification.getRecipientName());
        row.setRecipient(recipient.toString());
        if (notification.getDeliveryStatus() != null) {
            row.setStatus(notification.getDeliveryStatus().name());
        }
        row.setMessage(notification.getBrowserMessage());
        rows.add(row);
    }

    /**
     * Walks the children of the notification and appends a row for every recipient notification below it,
     * leaving out other organizations' recipients unless for MSP support, and other recipients than the filter.
     */
    protected void fillNotificationsRecursive(long orgId, Notification parent, List<ActivityReportRow> rows, int depth,
            Person user, Recipient recipientFilter, boolean isForMSPSupport) {
        Set<Notification> children = parent.getChildren();
        if (children == null) {
            return;
        }
        TimeZone zone = user.getPreferredTimezone().getTimeZone();
        for (Notification child : children) {
            if (child.isRecipientNotification()) {
                Notification loaded = getNotification(child.getId());
                if (!isForMSPSupport && MSPUtility.shouldTrimRecipientFromReport(orgId, loaded)) {
                    continue;
                }
                if (loaded instanceof RecipientNotification) {
                    RecipientNotification recipientNotification = (RecipientNotification) loaded;
                    if (recipientFilter == null || (recipientFilter.getId() != null
                            && recipientFilter.getId().longValue() == recipientNotification.getRecipientId())) {
                        addNotificationToReportRowList(recipientNotification, rows, depth + 1, zone);
                    }
                }
            }
            fillNotificationsRecursive(orgId, child, rows, depth + 1, user, recipientFilter, isForMSPSupport);
        }
    }
}
