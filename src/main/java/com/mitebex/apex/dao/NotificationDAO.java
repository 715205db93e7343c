package com.mitebex.apex.dao;

import com.mitebex.apex.model.notifications.Notification;

/**
 * Data access for notifications, in the runtime and archive entities.
 */
public interface NotificationDAO {

    Notification getNotificationFromEntity(String entityName, long notificationId);
}
