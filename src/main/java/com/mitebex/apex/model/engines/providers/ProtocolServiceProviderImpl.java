package com.mitebex.apex.model.engines.providers;

import com.mitebex.apex.component.MessageProtocol;

/**
 * A protocol service provider with no protocol-specific settings.
 */
public class ProtocolServiceProviderImpl implements ProtocolServiceProvider {

    private Long id;
    private String name;
    private MessageProtocol protocolCategory;
    private Integer messageLength;
    private Integer splitSize;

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
     * @return the longest message the provider takes, or null (0) for no limit
     */
    public Integer getMessageLength() {
        return messageLength;
    }

    public void setMessageLength(Integer messageLength) {
        this.messageLength = messageLength;
    }

    /**
     * @return the length of the parts a longer message is split into, at most the message length
     */
    public Integer getSplitSize() {
        return splitSize;
    }

    public void setSplitSize(Integer splitSize) {
        this.splitSize = splitSize;
    }

    /**
     * Passes this provider to the visitor method for its kind.
     */
    public void accept(ProviderVisitor visitor) {
        visitor.visit(this);
    }
}
