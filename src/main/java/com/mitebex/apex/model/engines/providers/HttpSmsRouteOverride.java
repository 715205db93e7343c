package com.mitebex.apex.model.engines.providers;

/**
 * A per-country source address and short code setting of an HTTP SMS provider.
 */
public class HttpSmsRouteOverride extends RouteOverride {

    public HttpSmsRouteOverride() {
    }
}
