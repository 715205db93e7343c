/*
 * Configures a MAPI device engine component: a polling interval, the outbound job limit, and
 * password, profile, key and message texts are stored as keyed configuration parameters. Integer
 * settings are written as decimal strings with null turned into an empty string. Text settings
 * pass through checkLength with a 200-character ceiling before storage, except the default
 * message, which is stored unchecked.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

/**
 * This class contains getter and setter methods that allow configuration of a {@link NodeComponent} with Component Type MAPI_DEVICE_ENGINE.
 */
public class MapiDeviceEngineViewImpl extends NodeComponentViewImpl {

    public MapiDeviceEngineViewImpl() {
        setType(ComponentType.MAPI_DEVICE_ENGINE);
    }

    public Integer getPollingFrequency() {
        return this.getIntValue(ConfigurationParameterKey.MAPI_POLL_INTERVAL);
    }

    /**
     * The range check has a floor of 10 and no ceiling, so a frequency of 5 is below the range
     * while 10 or more falls within it; the check runs before the value is stored.
     */
    public void setPollingFrequency(Integer pollingFrequency) {
        checkRange("Polling Frequency", pollingFrequency, 10, null);
        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAPI_POLL_INTERVAL, (pollingFrequency != null ? pollingFrequency.toString() : ""));
    }

    @Override
    public Integer getMaximumThreadCount() {
        return this.getIntValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS);
    }

    /**
     * Shares DE_MAXIMUM_OUTBOUND_JOBS with getMaximumThreadCount, so a queue size of 3 is what
     * that getter reports.
     */
    public void setQueueSize(Integer queueSize) {
        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS,
                (queueSize != null ? queueSize.toString() : ""));
    }

    public String getPassword() {
        return this.getConfigurationParameterValue(ConfigurationParameterKey.MAPI_PASSWORD);
    }

    public void setPassword(String password) {
        // The password is length-checked against 200 characters and then stored through the same
        // parameter call as the other texts.
        checkLength("Password", password, null,  200);
        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAPI_PASSWORD, password);
    }

    public String getNotificationKey() {
        return this.getConfigurationParameterValue(ConfigurationParameterKey.MAPI_NOTIFICATION_KEY);
    }

    public void setNotificationKey(String notificationKey) {
        checkLength("Notification Key", notificationKey, null, 200);
        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAPI_NOTIFICATION_KEY, notificationKey);
    }

    public String getProfile() {
        return this.getConfigurationParameterValue(ConfigurationParameterKey.MAPI_PROFILE);
    }

    /**
     * Profile, notification key and response key share the same rule: at most 200 characters and
     * no lower bound.
     */
    public void setProfile(String profile) {
        checkLength("Profile", profile, null, 200);
        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAPI_PROFILE, profile);
    }

    public String getResponseKey() {
        return this.getConfigurationParameterValue(ConfigurationParameterKey.MAPI_RESPONSE_KEY);
    }

    public void setResponseKey(String responseKey) {
        checkLength("Response Key", responseKey, null, 200);
        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAPI_RESPONSE_KEY, responseKey);
    }

    public String getDefaultMessage() {
        return this.getConfigurationParameterValue(ConfigurationParameterKey.MAPI_DEFAULT_MESSAGE);
    }

    /**
     * Unlike the choice and response messages, no length check is applied before the default
     * message is stored.
     */
    public void setDefaultMessage(String defaultMessage) {
        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAPI_DEFAULT_MESSAGE, defaultMessage);
    }

    public String getChoiceMessage() {
        return this.getConfigurationParameterValue(ConfigurationParameterKey.MAPI_CHOICE_MESSAGE);
    }

    public void setChoiceMessage(String choiceMessage) {
        checkLength("Choice Message", choiceMessage, null, 200);
        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAPI_CHOICE_MESSAGE, choiceMessage);
    }

    public String getResponseMessage() {
        return this.getConfigurationParameterValue(ConfigurationParameterKey.MAPI_RESPONSE_MESSAGE);
    }

    public void setResponseMessage(String responseMessage) {
        checkLength("Response Message", responseMessage, null, 200);
        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.MAPI_RESPONSE_MESSAGE, responseMessage);
    }

}
