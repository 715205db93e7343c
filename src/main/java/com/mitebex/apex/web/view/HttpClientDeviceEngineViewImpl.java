/*
 * Configures an HTTP client device engine component: the constructor fixes its type and display
 * name, the thread count getter and queue size setter share the DE_MAXIMUM_OUTBOUND_JOBS
 * parameter, and a response message is length-checked before storage.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

/**
 * This class contains getter and setter methods that allow configuration of a {@link NodeComponent} with Component Type HTTP_CLIENT_DEVICE_ENGINE.
 */
public class HttpClientDeviceEngineViewImpl extends NodeComponentViewImpl {

    public HttpClientDeviceEngineViewImpl() {
        setType(ComponentType.HTTP_CLIENT_DEVICE_ENGINE);
        setName("HTTP Client Device Engine");
    }

    @Override
    public Integer getMaximumThreadCount() {
        return this.getIntValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS);
    }

    /**
     * Writes the key that getMaximumThreadCount reads, so setting 8 makes that getter return 8;
     * null is passed on as an empty string.
     */
    public void setQueueSize(Integer queueSize) {
        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS,
                (queueSize != null ? queueSize.toString() : ""));
    }

    public String getResponseMessage() {
        return this.getConfigurationParameterValue(ConfigurationParameterKey.HTTPC_RESPONSE_MESSAGE);
    }

    public void setResponseMessage(String responseMessage) {
        checkLength("Response Message", responseMessage, null, 200);
        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.HTTPC_RESPONSE_MESSAGE,
                responseMessage);
    }
}
