package com.mitebex.apex.dao;

import com.mitebex.apex.model.Recipient;

/**
 * Data access for notifications sent to recipients.
 */
public interface RecipientNotificationDAO {

    /**
     * Tells whether the recipient was notified under the given source notification.
     */
    boolean isRecipientRelated(String entityName, long sourceNotificationId, Recipient recipient);
}
