package com.mitebex.apex.model.config;

import java.util.ArrayList;
import java.util.List;

/**
 * A configuration parameter: a key with one or more text values, readable as typed values.
 */
public class ConfigurationParameter {

    private ConfigurationParameterKey key;
    private List<String> values = new ArrayList<String>();

    public ConfigurationParameter() {
    }

    ConfigurationParameter(ConfigurationParameterKey key, List<String> values) {
        this.key = key;
        this.values = values;
    }

    public ConfigurationParameterKey getKey() {
        return key;
    }

    public void setKey(ConfigurationParameterKey key) {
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
     * @return the first value, or null if there is none
     */
    public String getString() {
        return getValue();
    }

    /**
     * @return the first value as an Integer, or null if it is empty
     * @throws NumberFormatException if the value is not a number
     */
    public Integer getIntValue() {
        String value = trimmedValue();
        return value == null ? null : Integer.valueOf(value);
    }

    /**
     * @return the first value as a Long, or null if it is empty
     * @throws NumberFormatException if the value is not a number
     */
    public Long getLongValue() {
        String value = trimmedValue();
        return value == null ? null : Long.valueOf(value);
    }

    /**
     * @return the first value as a Boolean ("true" in any case is true), or null if it is empty
     */
    public Boolean getBooleanValue() {
        String value = trimmedValue();
        return value == null ? null : Boolean.valueOf(value);
    }

    private String trimmedValue() {
        String value = getValue();
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        return value.trim();
    }
}
