package com.mitebex.apex.services.messaging;

/** Service for enhanced messages. */
public interface EnhancedMessageService {
}
