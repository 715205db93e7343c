package com.mitebex.apex.model.config;

import java.util.HashMap;
import java.util.Map;

/**
 * A set of configuration parameters looked up by key.
 */
public class Configuration {

    private final Map<ConfigurationParameterKey, ConfigurationParameter> parameters =
            new HashMap<ConfigurationParameterKey, ConfigurationParameter>();

    public Configuration() {
    }

    /**
     * @return the parameter with the given key, or null
     */
    public ConfigurationParameter get(ConfigurationParameterKey key) {
        return parameters.get(key);
    }

    /**
     * Adds a parameter, replacing any with the same key.
     */
    void put(ConfigurationParameter parameter) {
        parameters.put(parameter.getKey(), parameter);
    }
}
