/*
 * Configures a hub component whose only setting here is the port, stored as a decimal string and
 * removed when set to null.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

public class HubViewImpl extends NodeComponentViewImpl {

    public HubViewImpl() {
        setType(ComponentType.HUB);
    }

    public Integer getHubPort() {
    	return this.getIntValue(ConfigurationParameterKey.HUB_PORT);
    }
    
    /**
     * A null port purges HUB_PORT rather than storing an empty value; no range check is applied.
     */
    public void setHubPort(Integer port) {
    	if (port != null) {
            this.setConfigurationParameterValue(ConfigurationParameterKey.HUB_PORT, port.toString());
    	}
    	else {
    		this.purgeConfigurationParameterValues(ConfigurationParameterKey.HUB_PORT);
    	}
    }
    
}
