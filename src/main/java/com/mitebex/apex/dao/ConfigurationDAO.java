/*
 * Declares reads and writes of configuration parameters. A parameter has a key made of a node, a
 * component type and a parameter key. Defaults are read separately from node values. Besides the
 * map-returning reads, there are two helpers for the GSM serial ports and the summed thread counts
 * of a node.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;

import java.util.List;

/**
 * Data access for the configuration parameters of nodes and node components, and their defaults.
 */
public interface ConfigurationDAO {

    QualifiedConfigurationParameterMap getAllConfiguration();

    QualifiedConfigurationParameterMap getDefaultConfiguration();

    /**
     * Returns one default parameter for a component type and key, or nothing when no default
     * exists.
     */
    QualifiedConfigurationParameter getDefaultConfiguration(ComponentType componentType, ConfigurationParameterKey key);

    QualifiedConfigurationParameterMap getNodeConfiguration(Long nodeId);

    QualifiedConfigurationParameterMap getNodeComponentConfiguration(Long nodeId, ComponentType componentType);

    List<QualifiedConfigurationParameter> getAllNodeConfiguration(ComponentType componentType, ConfigurationParameterKey key);

    List<String> getConfiguredGsmSerialPorts(long nodeId);

    /**
     * Gives one total for the listed component types on a node rather than a value per type.
     */
    int getConfiguredThreadCountForTypes(ComponentType[] componentTypes, long nodeId);

    void saveOrUpdate(QualifiedConfigurationParameter parameter);

    void delete(QualifiedConfigurationParameter parameter);

    void deleteConfigurationByNodeId(long nodeId);

    void deleteConfigurationByNodeComponent(Long nodeId, ComponentType componentType);
}
