package com.mitebex.apex.licensing;

/**
 * The things a licence can grant: product versions and numeric limits.
 */
public enum LicensedComponent {
    STANDARD_VERSION(1, "Standard Version", true),
    ENTERPRISE_VERSION(2, "Enterprise Version", true),
    NUMBER_OF_USERS(10, "Number of Users", false),
    NUMBER_OF_GROUPS(11, "Number of Groups", false),
    NUMBER_OF_EVENT_DOMAINS(12, "Number of Event Domains", false),
    NUMBER_OF_MOBILE_GATEWAY_USERS(13, "Number of Mobile Gateway Users", false),
    NUMBER_OF_TEXT_ENGINES(20, "Number of Text Engines", false),
    NUMBER_OF_VOICE_ENGINES(21, "Number of Voice Engines", false),
    NUMBER_OF_SIP_ENGINES(22, "Number of SIP Engines", false),
    NUMBER_OF_BES_ENGINES(23, "Number of BES Engines", false),
    NUMBER_OF_THREADS_PER_TEXT_ENGINE(30, "Number of Threads per Text Engine", false),
    NUMBER_OF_THREADS_PER_VOICE_ENGINE(31, "Number of Threads per Voice Engine", false),
    NUMBER_OF_APPEARANCES_PER_SIP_ENGINE(32, "Number of Appearances per SIP Engine", false),
    NUMBER_OF_THREADS_PER_BES_ENGINE(33, "Number of Threads per BES Engine", false),
    NUMBER_OF_TOTAL_TEXT_ENGINE_THREADS(40, "Total Number of Text Engine Threads", false),
    NUMBER_OF_TOTAL_VOICE_ENGINE_THREADS(41, "Total Number of Voice Engine Threads", false),
    NUMBER_OF_TOTAL_SIP_APPEARANCES(42, "Total Number of SIP Appearances", false),
    NUMBER_OF_TOTAL_BES_ENGINE_THREADS(43, "Total Number of BES Engine Threads", false);

    private final int id;
    private final String formattedName;
    private final boolean version;

    private LicensedComponent(int id, String formattedName, boolean version) {
        this.id = id;
        this.formattedName = formattedName;
        this.version = version;
    }

    /** @return the component's licence id, used to select licensed permissions */
    public int getId() {
        return id;
    }

    /** @return the constant's name, e.g. NUMBER_OF_USERS */
    public String getName() {
        return name();
    }

    /** @return the display name, e.g. "Number of Users" */
    public String getFormattedName() {
        return formattedName;
    }

    /** @return true for product-version components, false for numeric limits */
    public boolean isVersion() {
        return version;
    }
}
