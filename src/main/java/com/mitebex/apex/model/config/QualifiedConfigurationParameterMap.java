package com.mitebex.apex.model.config;

import com.mitebex.apex.component.ComponentType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stored configuration parameters by qualified key, with views on the defaults and on one node or component.
 */
public class QualifiedConfigurationParameterMap {

    private final Map<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> parameters =
            new LinkedHashMap<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter>();

    public QualifiedConfigurationParameterMap() {
    }

    public QualifiedConfigurationParameter get(QualifiedConfigurationParameterKey key) {
        return parameters.get(key);
    }

    public void put(QualifiedConfigurationParameterKey key, QualifiedConfigurationParameter parameter) {
        parameters.put(key, parameter);
    }

    public void putAll(QualifiedConfigurationParameterMap map) {
        parameters.putAll(map.parameters);
    }

    public void remove(QualifiedConfigurationParameterKey key) {
        parameters.remove(key);
    }

    public boolean containsKey(QualifiedConfigurationParameterKey key) {
        return parameters.containsKey(key);
    }

    public Set<QualifiedConfigurationParameterKey> keySet() {
        return parameters.keySet();
    }

    public Set<Map.Entry<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter>> entrySet() {
        return parameters.entrySet();
    }

    /**
     * @return the node-level parameters (no component type) of the given node
     */
    public QualifiedConfigurationParameterMap getConfigurationMap(Long nodeId) {
        return select(nodeId, null);
    }

    /**
     * @return the parameters of the given component type on the given node
     */
    public QualifiedConfigurationParameterMap getConfigurationMap(Long nodeId, ComponentType componentType) {
        return select(nodeId, componentType);
    }

    /**
     * @return the default parameters that apply to no particular node or component type
     */
    public QualifiedConfigurationParameterMap getConfigurationMapDefaults() {
        return select(null, null);
    }

    /**
     * @return the default parameters of the given component type
     */
    public QualifiedConfigurationParameterMap getConfigurationMapDefaults(ComponentType componentType) {
        return select(null, componentType);
    }

    /**
     * Merges the parameters that apply to a node and component type. More specific keys win: a node's value
     * over a default, a component type's value over a value without one.
     *
     * @param nodeId the node, or null for defaults only
     * @param componentType the component type, or null for parameters without one only
     */
    public Configuration getEffectiveParameters(Long nodeId, ComponentType componentType) {
        Configuration configuration = new Configuration();
        Long[] nodeIds = {null, nodeId};
        ComponentType[] types = {null, componentType};
        for (Long node : nodeIds) {
            for (ComponentType type : types) {
                for (QualifiedConfigurationParameter parameter : select(node, type).parameters.values()) {
                    configuration.put(parameter.getUnqualifiedParameter());
                }
                if (componentType == null) {
                    break;
                }
            }
            if (nodeId == null) {
                break;
            }
        }
        return configuration;
    }

    private QualifiedConfigurationParameterMap select(Long nodeId, ComponentType componentType) {
        QualifiedConfigurationParameterMap result = new QualifiedConfigurationParameterMap();
        for (Map.Entry<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> entry : parameters.entrySet()) {
            QualifiedConfigurationParameterKey key = entry.getKey();
            boolean sameNode = nodeId == null ? key.getNodeId() == null : nodeId.equals(key.getNodeId());
            if (sameNode && key.getComponentType() == componentType) {
                result.put(key, entry.getValue());
            }
        }
        return result;
    }
}
