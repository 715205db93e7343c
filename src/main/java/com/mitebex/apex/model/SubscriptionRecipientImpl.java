/*
 * Holds one subscription entry: the subscribed recipient, the person who subscribed it and when it
 * happened. The two-argument constructor stamps the current time itself. The no-argument
 * constructor and the setters store each value as given, so a record filled only through setters
 * has a null subscription date until setSubscribedOn is called.
 */
package com.mitebex.apex.model;

import java.util.Date;

/**
 * Default {@link SubscriptionRecipient}: the recipient, who subscribed it and when.
 */
public class SubscriptionRecipientImpl implements SubscriptionRecipient {

    private Long id;
    private Recipient recipient;
    private Person subscribedBy;
    private Date subscribedOn;

    public SubscriptionRecipientImpl() {
    }

    /**
     * Subscribes a recipient now, on behalf of the given person.
     */
    public SubscriptionRecipientImpl(Recipient recipient, Person subscribedBy) {
        this.recipient = recipient;
        this.subscribedBy = subscribedBy;
        // new Date() reads the clock when the object is built, so the timestamp is the
        // construction time, not the time the record is saved.
        this.subscribedOn = new Date();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public String getRecipientName() {
        // Delegates to the recipient's target name; while no recipient is set this returns null
        // rather than throwing a NullPointerException.
        return recipient == null ? null : recipient.getTargetName();
    }

    public Person getSubscribedBy() {
        return subscribedBy;
    }

    public void setSubscribedBy(Person subscribedBy) {
        this.subscribedBy = subscribedBy;
    }

    public Date getSubscribedOn() {
        return subscribedOn;
    }

    public void setSubscribedOn(Date subscribedOn) {
        this.subscribedOn = subscribedOn;
    }
}
