package com.mitebex.apex.dao;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.notifications.Notification;

/**
 * Notifications over Hibernate; the entity name picks the runtime or archive table and the kind.
 */
public class NotificationDAOImpl extends HibernateDaoSupport implements NotificationDAO {

    public Notification getNotificationFromEntity(String entityName, long notificationId) {
        return (Notification) getHibernateTemplate().get(entityName, Long.valueOf(notificationId));
    }
}
