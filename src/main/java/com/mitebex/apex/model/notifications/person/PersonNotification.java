package com.mitebex.apex.model.notifications.person;

import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;

/**
 * A notification sent to a person; its children are the notifications of the person's devices.
 */
public class PersonNotification extends RecipientNotification {

    public PersonNotification() {
        super(NotificationCategory.PERSON);
    }

    /**
     * The notification of one person under a source notification raised from the web tier, shown in the
     * person's browser with the subject and body given.
     */
    public PersonNotification(SourceNotification source, Recipient recipient, String body, String subject) {
        this();
        setEvent(source.getEvent());
        setParent(source);
        setSourceNotification(source);
        setCreationDate(source.getCreationDate());
        setLastUpdateDate(source.getCreationDate());
        setCompanyName(source.getCompanyName());
        setRecipient(recipient);
        setRecipientName(recipient.getTargetName());
        setBrowserMessage(subject);
        setBrowserContent(new NotificationCommodity(body, subject));
    }
}
