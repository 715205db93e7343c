/*
 * Models a notification addressed to one recipient. It extends the source-notification type, so it
 * also carries a company name, dates, state and content, and each subclass fixes its category
 * through the protected constructor. The recipient id, name and type are worked out from the
 * stored recipient and category when they are read, so callers need no null checks on the
 * recipient. Delivery status starts at CREATED and changes only through its setter.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Subscription;
import com.mitebex.apex.model.notifications.source.SourceNotification;

/**
 * A notification addressed to one recipient (person, group, team or device) of a source notification.
 */
public class RecipientNotification extends SourceNotification {

    private Recipient recipient;
    private String recipientName;
    private int escalationLevel;
    private String browserMessage;
    private NotificationCommodity browserContent;
    /**
     * Starts as CREATED, so a freshly built notification reports a status before anything is sent.
     */
    private NotificationEventStatus deliveryStatus = NotificationEventStatus.CREATED;
    private Subscription relatedSubscription;
    /**
     * Held apart from the inherited tree parent, so the originating source notification can be
     * reached directly.
     */
    private SourceNotification sourceNotification;

    protected RecipientNotification(NotificationCategory category) {
        super(category);
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    /**
     * Returns 0 instead of failing when there is no recipient or the recipient has no id, so 0
     * means "no recipient id" here.
     */
    public long getRecipientId() {
        if (recipient == null || recipient.getId() == null) {
            return 0L;
        }
        return recipient.getId().longValue();
    }

    /**
     * The stored recipient name, or the recipient's display name when none was stored.
     */
    public String getRecipientName() {
        // A stored name wins even when a recipient is set. Only a null stored name falls back to
        // the recipient's display name, and with neither set the result is null.
        if (recipientName == null && recipient != null) {
            return recipient.getDisplayName();
        }
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    /**
     * Taken from the category, so a device notification reports "Device" and a person notification
     * reports "Person".
     */
    public String getRecipientType() {
        return getCategory().getName();
    }

    public int getEscalationLevel() {
        return escalationLevel;
    }

    public void setEscalationLevel(int escalationLevel) {
        this.escalationLevel = escalationLevel;
    }

    public String getBrowserMessage() {
        return browserMessage;
    }

    public void setBrowserMessage(String browserMessage) {
        this.browserMessage = browserMessage;
    }

    public NotificationCommodity getBrowserContent() {
        return browserContent;
    }

    public void setBrowserContent(NotificationCommodity browserContent) {
        this.browserContent = browserContent;
    }

    public NotificationEventStatus getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(NotificationEventStatus deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public Subscription getRelatedSubscription() {
        return relatedSubscription;
    }

    public void setRelatedSubscription(Subscription relatedSubscription) {
        this.relatedSubscription = relatedSubscription;
    }

    public SourceNotification getSourceNotification() {
        return sourceNotification;
    }

    public void setSourceNotification(SourceNotification sourceNotification) {
        this.sourceNotification = sourceNotification;
    }

    public String getEventDomainName() {
        // Returns null when no event is attached instead of throwing.
        return getEvent() == null ? null : getEvent().getDomainName();
    }

    public boolean isPersonNotification() {
        return getCategory() == NotificationCategory.PERSON;
    }

    public boolean isGroupNotification() {
        return getCategory() == NotificationCategory.GROUP;
    }

    public boolean isTeamNotification() {
        return getCategory() == NotificationCategory.TEAM;
    }
}
