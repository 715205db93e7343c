/*
 * Checks with one HQL query whether a recipient has a notification under a given source
 * notification.
 */
package com.mitebex.apex.dao;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.Recipient;

/**
 * Recipient notifications over Hibernate.
 */
public class RecipientNotificationDAOImpl extends HibernateDaoSupport implements RecipientNotificationDAO {

    public boolean isRecipientRelated(String entityName, long sourceNotificationId, Recipient recipient) {
        // A null recipient answers false without running any query.
        if (recipient == null) {
            return false;
        }
        // Only ids are selected. Any returned row means the recipient is related.
        return !getHibernateTemplate().find("select n.id from " + entityName
                + " n where n.sourceNotification.id = ? and n.recipient.id = ?",
                new Object[] {Long.valueOf(sourceNotificationId), recipient.getId()}).isEmpty();
    }
}
