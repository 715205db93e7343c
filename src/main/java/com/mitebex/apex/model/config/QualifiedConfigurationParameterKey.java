/*
 * Combines a parameter key with an optional node id and component type, so one map can hold
 * defaults and per-node or per-component values side by side. equals and hashCode let two
 * separately built keys find the same map entry.
 */
package com.mitebex.apex.model.config;

import com.mitebex.apex.component.ComponentType;

/**
 * The key of a stored configuration value: the parameter, and optionally the node and component type it applies to.
 * A key without a node id holds a default value.
 */
public class QualifiedConfigurationParameterKey {

    private Long nodeId;
    private ComponentType componentType;
    private ConfigurationParameterKey parameterKey;

    public QualifiedConfigurationParameterKey() {
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public ComponentType getComponentType() {
        return componentType;
    }

    public void setComponentType(ComponentType componentType) {
        this.componentType = componentType;
    }

    /**
     * Map lookups treat a null type as its own case: such a key matches only requests without a
     * component type.
     */
    public boolean hasComponentType() {
        return componentType != null;
    }

    public ConfigurationParameterKey getParameterKey() {
        return parameterKey;
    }

    public void setParameterKey(ConfigurationParameterKey parameterKey) {
        this.parameterKey = parameterKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QualifiedConfigurationParameterKey)) {
            return false;
        }
        QualifiedConfigurationParameterKey other = (QualifiedConfigurationParameterKey) o;
        // nodeId is compared by value because two Long objects with the same number may be
        // different instances; the other two fields are compared by identity.
        return (nodeId == null ? other.nodeId == null : nodeId.equals(other.nodeId))
                && componentType == other.componentType
                && parameterKey == other.parameterKey;
    }

    @Override
    public int hashCode() {
        // A null field hashes as 0; the same three fields as in equals are used, so equal keys
        // always land in the same bucket.
        int result = nodeId == null ? 0 : nodeId.hashCode();
        result = 31 * result + (componentType == null ? 0 : componentType.hashCode());
        result = 31 * result + (parameterKey == null ? 0 : parameterKey.hashCode());
        return result;
    }
}
