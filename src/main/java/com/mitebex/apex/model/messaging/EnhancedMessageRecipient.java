/*
 * Joins one sent EnhancedMessage to one Recipient, so a message with n recipients has n of these
 * rows, each pointing back to its message.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.Recipient;

/**
 * One recipient of a sent enhanced message.
 */
public class EnhancedMessageRecipient {

    private Long id;
    /**
     * Back-reference only: setting it does not add this row to the message's recipient collection.
     */
    private EnhancedMessage enhancedMessage;
    private Recipient recipient;

    public EnhancedMessageRecipient() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public EnhancedMessage getEnhancedMessage() {
        return enhancedMessage;
    }

    public void setEnhancedMessage(EnhancedMessage enhancedMessage) {
        this.enhancedMessage = enhancedMessage;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }
}
