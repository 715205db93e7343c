package com.mitebex.apex.model.engines.providers;

/**
 * A per-country source address and short code setting of an SMPP provider.
 */
public class SmppRouteOverride extends RouteOverride {

    public SmppRouteOverride() {
    }
}
