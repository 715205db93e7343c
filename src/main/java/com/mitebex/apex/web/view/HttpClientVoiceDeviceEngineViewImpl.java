package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

/**
 * This class contains getter and setter methods that allow configuration of a {@link NodeComponent} with Component Type HTTP_VOICE_DEVICE_ENGINE.
 */
public class HttpClientVoiceDeviceEngineViewImpl extends NodeComponentViewImpl {

    public HttpClientVoiceDeviceEngineViewImpl() {
        setType(ComponentType.HTTP_VOICE_DEVICE_ENGINE);
        setName("HTTP Voice Device Engine");
    }

    @Override
    public Integer getMaximumThreadCount() {
        return this.getIntValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS);
    }

    public void setQueueSize(Integer queueSize) {
        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS,
                (queueSize != null ? queueSize.toString() : ""));
    }

}
