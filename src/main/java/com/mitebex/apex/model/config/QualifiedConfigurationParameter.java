package com.mitebex.apex.model.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored configuration value list under its qualified key.
 */
public class QualifiedConfigurationParameter {

    private Long id;
    private QualifiedConfigurationParameterKey key;
    private List<String> values = new ArrayList<String>();

    public QualifiedConfigurationParameter() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public QualifiedConfigurationParameterKey getKey() {
        return key;
    }

    public void setKey(QualifiedConfigurationParameterKey key) {
        this.key = key;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    /**
     * @return the first value, or null if there is none
     */
    public String getValue() {
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /**
     * @return this parameter without its node and component qualification; it shares the value list
     */
    public ConfigurationParameter getUnqualifiedParameter() {
        return new ConfigurationParameter(key == null ? null : key.getParameterKey(), values);
    }
}
