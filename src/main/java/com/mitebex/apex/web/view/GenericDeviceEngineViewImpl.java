/*
 * Node component view for the generic device engine; its maximum thread count is read from the
 * same configuration key that setQueueSize writes.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

public class GenericDeviceEngineViewImpl extends NodeComponentViewImpl {

    public GenericDeviceEngineViewImpl() {

        setType(ComponentType.GENERIC_DEVICE_ENGINE);
    }

    /**
     * Shares DE_MAXIMUM_OUTBOUND_JOBS with setQueueSize, so this returns whatever queue size was
     * last stored.
     */
    @Override
    public Integer getMaximumThreadCount() {
        return getIntValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS);
    }

    public void setQueueSize(Integer queueSize) {
        setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS, queueSize != null ? queueSize.toString() : "");
    }

}
