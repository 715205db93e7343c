package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;

/**
 * A protocol service provider with no protocol-specific settings.
 */
public class ProtocolServiceProviderImpl implements ProtocolServiceProvider {

    private Long id;
    private String name;
    private MessageProtocol protocolCategory;

    public ProtocolServiceProviderImpl() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MessageProtocol getProtocolCategory() {
        return protocolCategory;
    }

    public void setProtocolCategory(MessageProtocol protocolCategory) {
        this.protocolCategory = protocolCategory;
    }

    /**
     * Passes this provider to the visitor method for its kind.
     */
    public void accept(ProviderVisitor visitor) {
        visitor.visit(this);
    }
}
