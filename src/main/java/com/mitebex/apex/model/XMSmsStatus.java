package com.mitebex.apex.model;

/**
 * Message status codes reported by the XM SMS gateway callback.
 */
public enum XMSmsStatus {
    MESSAGE_UNKNOWN("001"),
    MESSAGE_QUEUED("002"),
    DELIVERED_TO_GATEWAY("003"),
    RECEIVED_BY_RECIPIENT("004"),
    ERROR_WITH_MESSAGE("005"),
    USER_CANCELLED("006"),
    ERROR_DELIVERING("007"),
    OK("008"),
    ROUTING_ERROR("009"),
    MESSAGE_EXPIRED("010"),
    QUEUED_FOR_LATER("011"),
    OUT_OF_CREDIT("012");

    private final String code;

    XMSmsStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Converts a status code (such as "004") or a status name to a status.
     *
     * @return the matching status, or MESSAGE_UNKNOWN when nothing matches
     */
    public static XMSmsStatus convertToEnum(String status) {
        if (status != null) {
            String value = status.trim();
            for (XMSmsStatus candidate : values()) {
                if (candidate.code.equals(value) || candidate.name().equalsIgnoreCase(value)) {
                    return candidate;
                }
            }
        }
        return MESSAGE_UNKNOWN;
    }
}
