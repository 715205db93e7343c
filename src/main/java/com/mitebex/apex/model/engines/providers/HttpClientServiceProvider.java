package com.mitebex.apex.model.engines.providers;

/**
 * A provider reached by HTTP requests.
 */
public interface HttpClientServiceProvider extends ProtocolServiceProvider {
}
