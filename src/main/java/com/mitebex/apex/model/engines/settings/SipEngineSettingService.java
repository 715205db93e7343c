package com.mitebex.apex.model.engines.settings;

/**
 * Service for the settings of SIP engines.
 */
public interface SipEngineSettingService {

    /**
     * The versions of the AT&T text-to-speech library a SIP engine can use.
     */
    enum AttTTSVersion {
        V10;

        public String getName() {
            return name();
        }
    }
}
