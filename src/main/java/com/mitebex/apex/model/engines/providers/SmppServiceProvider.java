package com.mitebex.apex.model.engines.providers;

import java.util.List;

/**
 * A provider reached over SMPP, with a default source address and per-country overrides.
 */
public interface SmppServiceProvider extends ProtocolServiceProvider {

    String getSourceAddress();

    /**
     * @return the short code compliance setting, "NONE" if short codes are not used
     */
    String getShortCodeCompliance();

    List<SmppRouteOverride> getRouteOverrides();
}
