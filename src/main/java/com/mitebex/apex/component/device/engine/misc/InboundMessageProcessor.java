package com.mitebex.apex.component.device.engine.misc;

/**
 * Parses inbound text replies: finds the notification id that follows a notification key and the
 * response text that follows a response key.
 */
public class InboundMessageProcessor {

    public InboundMessageProcessor() {
    }

    /**
     * Tells whether the text carries a notification id right after the notification key.
     */
    public boolean isAPEReplyMessag(String text, String notificationKey, char delimiter) {
        return extractNotifiationId(text, notificationKey, delimiter) >= 0;
    }

    /**
     * Returns the number that follows the notification key and ends at the delimiter (or the end
     * of the text), or -1 when the key is absent or not followed by a number.
     */
    public long extractNotifiationId(String text, String notificationKey, char delimiter) {
        if (text == null || notificationKey == null || notificationKey.length() == 0) {
            return -1;
        }
        int keyIndex = text.toLowerCase().indexOf(notificationKey.toLowerCase());
        if (keyIndex < 0) {
            return -1;
        }
        int start = keyIndex + notificationKey.length();
        int end = text.indexOf(delimiter, start);
        if (end < 0) {
            end = text.length();
        }
        String number = text.substring(start, end).trim();
        if (number.length() == 0) {
            return -1;
        }
        for (int i = 0; i < number.length(); i++) {
            if (!Character.isDigit(number.charAt(i))) {
                return -1;
            }
        }
        try {
            return Long.parseLong(number);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * Returns the trimmed text that follows the response key, up to the response message key when
     * that key appears later in the text; null when the response key is set but absent.
     * Without a response key the response starts at the beginning of the text.
     */
    public String extractResponse(String text, String responseKey, String responseMessageKey) {
        if (text == null) {
            return null;
        }
        String lower = text.toLowerCase();
        int start = 0;
        if (responseKey != null && responseKey.length() > 0) {
            int keyIndex = lower.indexOf(responseKey.toLowerCase());
            if (keyIndex < 0) {
                return null;
            }
            start = keyIndex + responseKey.length();
        }
        int end = text.length();
        if (responseMessageKey != null && responseMessageKey.length() > 0) {
            int messageIndex = lower.indexOf(responseMessageKey.toLowerCase(), start);
            if (messageIndex >= 0) {
                end = messageIndex;
            }
        }
        return text.substring(start, end).trim();
    }
}
