package com.mitebex.apex.model.engines.providers;

import java.util.List;

/**
 * An HTTP provider that sends SMS messages, with a default sender and per-country overrides.
 */
public interface HttpClientXMSmsServiceProvider extends HttpClientServiceProvider {

    String getFrom();

    /**
     * @return the short code compliance setting, "NONE" if short codes are not used
     */
    String getShortCodeCompliance();

    List<HttpSmsRouteOverride> getRouteOverrides();
}
