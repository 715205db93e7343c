/*
 * Exposes the settings of a GSM device engine component as typed getters and setters over the
 * keyed configuration parameters inherited from NodeComponentViewImpl. Numbers are stored as
 * decimal strings and read back through getIntValue. Text fields pass length and digit checks
 * before they are written. Serial devices are kept as a multi-valued parameter holding one XML
 * description per device, converted to and from GSMSerialDevice objects, and setSerialDevices
 * replaces the whole set rather than merging into it.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.GSMSerialDevice;

import java.util.ArrayList;
import java.util.List;

public class GsmDeviceEngineViewImpl extends NodeComponentViewImpl {

    /**
     * The component type is fixed at construction, so every instance of this view describes a GSM
     * device engine.
     */
    public GsmDeviceEngineViewImpl() {
        setType(ComponentType.GSM_DEVICE_ENGINE);
    }

    @Override
    public Integer getMaximumThreadCount() {
        return getIntValue(ConfigurationParameterKey.GSM_MAXIMUM_THREADS);
    }

    /**
     * Writes the same GSM_MAXIMUM_THREADS key that getMaximumThreadCount reads, so a queue size of
     * 4 is stored as "4" and comes back as 4 from that getter; a null argument is turned into an
     * empty string before the store call.
     */
    public void setQueueSize(Integer queueSize) {
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.GSM_MAXIMUM_THREADS,
                (queueSize != null ? queueSize.toString() : ""));
    }

    public Integer getSessionTimeout() {
        return getIntValue(ConfigurationParameterKey.GSM_SESSION_TIMEOUT);
    }

    public void setSessionTimeout(Integer sessionTimeout) {
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.GSM_SESSION_TIMEOUT,
                (sessionTimeout != null ? sessionTimeout.toString() : ""));
    }

    public String getResponseTimeOut() {
        return getConfigurationParameterValue(ConfigurationParameterKey.GSM_RESPONSE_TIMEOUT);
    }

    public void setResponseTimeOut(String responseTime) {
        // Both checks run before the store call, so the value is validated before it is written;
        // the pattern [0-9]* allows digit characters only and also matches an empty string.
        checkLength("Response Time", responseTime, null, 20);
        checkRegex("Response Time", responseTime, "[0-9]*");
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.GSM_RESPONSE_TIMEOUT, responseTime);
    }

    public String getCarrierTimeOut() {
        return getConfigurationParameterValue(ConfigurationParameterKey.GSM_CARRIER_DETECT_TIMEOUT);
    }

    public void setCarrierTimeOut(String carrierTimeOut) {
        checkLength("Carrier Time Out", carrierTimeOut, null, 20);
        checkRegex("Carrier Time Out", carrierTimeOut, "[0-9]*");
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.GSM_CARRIER_DETECT_TIMEOUT,
                carrierTimeOut);
    }

    public String getNotificationKey() {
        return getConfigurationParameterValue(ConfigurationParameterKey.GSM_NOTIFICATION_KEY);
    }

    public void setNotificationKey(String notificationKey) {
        checkLength("Notification Key", notificationKey, null, 200);
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.GSM_NOTIFICATION_KEY,
                notificationKey);
    }

    public String getResponseKey() {
        return getConfigurationParameterValue(ConfigurationParameterKey.GSM_RESPONSE_KEY);
    }

    public void setResponseKey(String responseKey) {
        checkLength("Response Key", responseKey, null, 200);
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.GSM_RESPONSE_KEY, responseKey);
    }

    public String getDefaultMessage() {
        return getConfigurationParameterValue(ConfigurationParameterKey.GSM_DEFAULT_MESSAGE);
    }

    /**
     * Unlike the choice and response message setters, no length check is applied here.
     */
    public void setDefaultMessage(String defaultMessage) {
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.GSM_DEFAULT_MESSAGE,
                defaultMessage);
    }

    public String getChoiceMessage() {
        return getConfigurationParameterValue(ConfigurationParameterKey.GSM_CHOICE_MESSAGE);
    }

    public void setChoiceMessage(String choiceMessage) {
        checkLength("Choice Message", choiceMessage, null, 200);
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.GSM_CHOICE_MESSAGE,
                choiceMessage);
    }

    public String getResponseMessage() {
        return getConfigurationParameterValue(ConfigurationParameterKey.GSM_RESPONSE_MESSAGE);
    }

    public void setResponseMessage(String responseMessage) {
        checkLength("Response Message", responseMessage, null, 200);
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.GSM_RESPONSE_MESSAGE,
                responseMessage);
    }

    public void purgeSerialDevices() {
        purgeConfigurationParameterValues(ConfigurationParameterKey.GSM_SERIAL_DEVICE_XML_DESCRIPTION);
    }

    /**
     * Builds one GSMSerialDevice per stored XML string, in the order getConfigValues returns them;
     * with no stored descriptions the result is an empty list.
     */
    public List<GSMSerialDevice> getSerialDevices() {
        ArrayList<GSMSerialDevice> serialDevices = new ArrayList<GSMSerialDevice>();
        List<String> xmlStrings = getConfigValues(ConfigurationParameterKey.GSM_SERIAL_DEVICE_XML_DESCRIPTION);
        for (int i = 0; i < xmlStrings.size(); i++) {
            serialDevices.add(new GSMSerialDevice(xmlStrings.get(i)));
        }

        return serialDevices;
    }

    /**
     * Purging first makes this a full replacement: devices missing from the new list are dropped,
     * and each listed one is re-added from its getValueXML output, which getSerialDevices later
     * feeds back into the GSMSerialDevice constructor. An empty list clears all devices, and a
     * null list fails at the isEmpty call after the purge has already run.
     */
    public void setSerialDevices(List<GSMSerialDevice> serialDevices) {
        this.purgeSerialDevices();
        if (!serialDevices.isEmpty()) {
            for (int i = 0; i < serialDevices.size(); i++) {
                GSMSerialDevice device = serialDevices.get(i);
                addConfigValue(
                        ConfigurationParameterKey.GSM_SERIAL_DEVICE_XML_DESCRIPTION,
                        device.getValueXML());
            }
        }
    }

    /**
     * Public pass-through to getConfigurationParameterValues, returning every value stored under a
     * key rather than a single one.
     */
    public List<String> getConfigValues(ConfigurationParameterKey key) {
        return this.getConfigurationParameterValues(key);
    }

    private void addConfigValue(ConfigurationParameterKey key, String value) {
        addValue(key, value);
    }
}
