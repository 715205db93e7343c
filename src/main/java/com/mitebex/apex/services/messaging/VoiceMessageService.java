package com.mitebex.apex.services.messaging;

/** Service for recorded voice messages. */
public interface VoiceMessageService {
}
