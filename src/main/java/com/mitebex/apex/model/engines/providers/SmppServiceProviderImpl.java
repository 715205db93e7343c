/*
 * Holds an SMPP provider's source address, short code compliance setting and per-country route
 * overrides, on top of the inherited protocol provider fields, and makes visitors reach this
 * provider through their SMPP overload.
 */
package com.mitebex.apex.model.engines.providers;

import java.util.ArrayList;
import java.util.List;

/**
 * A protocol provider reached over SMPP: its default source address, short code compliance and per-country
 * overrides.
 */
public class SmppServiceProviderImpl extends ProtocolServiceProviderImpl implements SmppServiceProvider {

    private String sourceAddress;
    private String shortCodeCompliance = "NONE";
    private List<SmppRouteOverride> routeOverrides = new ArrayList<SmppRouteOverride>();

    public String getSourceAddress() {
        return sourceAddress;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    public String getShortCodeCompliance() {
        return shortCodeCompliance;
    }

    public void setShortCodeCompliance(String shortCodeCompliance) {
        this.shortCodeCompliance = shortCodeCompliance;
    }

    public List<SmppRouteOverride> getRouteOverrides() {
        return routeOverrides;
    }

    public void setRouteOverrides(List<SmppRouteOverride> routeOverrides) {
        this.routeOverrides = routeOverrides;
    }

    @Override
    public void accept(ProviderVisitor visitor) {
        // Passed uncast, this would match both visit(ProtocolServiceProviderImpl) and
        // visit(SmppServiceProvider) and would not compile; the cast picks the SMPP one, which the
        // inherited accept would never reach.
        visitor.visit((SmppServiceProvider) this);
    }
}
