/*
 * Holds an HTTP SMS provider's sender, short code compliance setting and per-country route
 * overrides, on top of the protocol provider fields it inherits, and makes visitors reach this
 * provider through their HTTP overload.
 */
package com.mitebex.apex.model.engines.providers;

import java.util.ArrayList;
import java.util.List;

/**
 * A protocol provider that sends SMS messages by HTTP requests: its default sender, short code compliance and
 * per-country overrides.
 */
public class HttpClientXMSmsServiceProviderImpl extends ProtocolServiceProviderImpl
        implements HttpClientXMSmsServiceProvider {

    private String from;
    private String shortCodeCompliance = "NONE";
    private List<HttpSmsRouteOverride> routeOverrides = new ArrayList<HttpSmsRouteOverride>();

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getShortCodeCompliance() {
        return shortCodeCompliance;
    }

    public void setShortCodeCompliance(String shortCodeCompliance) {
        this.shortCodeCompliance = shortCodeCompliance;
    }

    public List<HttpSmsRouteOverride> getRouteOverrides() {
        return routeOverrides;
    }

    public void setRouteOverrides(List<HttpSmsRouteOverride> routeOverrides) {
        this.routeOverrides = routeOverrides;
    }

    @Override
    public void accept(ProviderVisitor visitor) {
        // Passed uncast, this would match both visit(ProtocolServiceProviderImpl) and
        // visit(HttpClientServiceProvider) and the call would not compile; the cast picks the HTTP
        // one, which the inherited accept would never reach.
        visitor.visit((HttpClientServiceProvider) this);
    }
}
