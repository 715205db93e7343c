package com.mitebex.apex.model.notifications.person;

import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.RecipientNotification;

/**
 * A notification sent to a person; its children are the notifications of the person's devices.
 */
public class PersonNotification extends RecipientNotification {

    public PersonNotification() {
        super(NotificationCategory.PERSON);
    }
}
