package com.mitebex.apex.model;

/**
 * A recipient subscribed to a subscription.
 */
public interface SubscriptionRecipient {

    Recipient getRecipient();

    /**
     * @return the target name of the subscribed recipient
     */
    String getRecipientName();
}
