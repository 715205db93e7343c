/*
 * Holds the content, company name, dates, state and recipient set that start an event's
 * notification tree. Recipient notifications extend this type, so a protected constructor lets
 * subclasses pick a category other than SOURCE. The public event constructor copies the event's
 * creation date into both the creation date and the last-update date, so a new source notification
 * reads as never updated.
 */
package com.mitebex.apex.model.notifications.source;

import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.NotificationState;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The notification an event starts with: its content and the recipients it is addressed to.
 */
public class SourceNotification extends Notification {

    private String companyName;
    private Date lastUpdateDate;
    /**
     * New notifications start ACTIVE; nothing in this class moves them to COMPLETED.
     */
    private NotificationState state = NotificationState.ACTIVE;
    private NotificationCommodity genericContent;
    /**
     * Starts as an empty set, so getRecipients returns null only after setRecipients is given
     * null. The getter hands out the live set, so anything a caller adds changes this
     * notification.
     */
    private Set<Recipient> recipients = new HashSet<Recipient>();

    public SourceNotification() {
        super(NotificationCategory.SOURCE);
    }

    /**
     * The source notification of an event raised from the web tier, created with the event.
     */
    public SourceNotification(Event event, String companyName, NotificationCommodity genericContent) {
        this();
        setEvent(event);
        // The event must not be null, because its creation date is read at once.
        setCreationDate(event.getCreationDate());
        setLastUpdateDate(event.getCreationDate());
        setCompanyName(companyName);
        setGenericContent(genericContent);
    }

    protected SourceNotification(NotificationCategory category) {
        super(category);
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public NotificationState getState() {
        return state;
    }

    public void setState(NotificationState state) {
        this.state = state;
    }

    public NotificationCommodity getGenericContent() {
        return genericContent;
    }

    public void setGenericContent(NotificationCommodity genericContent) {
        this.genericContent = genericContent;
    }

    public Set<Recipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(Set<Recipient> recipients) {
        this.recipients = recipients;
    }
}
