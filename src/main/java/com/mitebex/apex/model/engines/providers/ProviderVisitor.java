package com.mitebex.apex.model.engines.providers;

/**
 * A visitor over the kinds of protocol service provider.
 */
public interface ProviderVisitor {

    void visit(ProtocolServiceProviderImpl provider);

    void visit(SmppServiceProvider provider);

    void visit(HttpClientServiceProvider provider);
}
