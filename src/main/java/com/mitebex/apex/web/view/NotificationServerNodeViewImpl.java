/*
 * Web view of a notification server node. It stores the connection limit and the primary and
 * secondary application server locations as configuration parameters of the inherited node view.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.location.NodeType;

public class NotificationServerNodeViewImpl extends NodeViewImpl {

	public NotificationServerNodeViewImpl() {
		setType(NodeType.NOTIFICATION_SERVER);
	}

	/**
	 * When no limit is stored, this writes the default of 5 back into the configuration before
	 * returning it. A read can therefore change the view's state, and later reads find the stored
	 * value.
	 */
	public int getMaxConcurrentDEConnections() {
		Integer value = getIntValue(ConfigurationParameterKey.NS_NODE_MAX_CONCURR_DE_CONNECTIONS);
		if(value != null) {
			return value;
		}

		// Default value...
		setMaxConcurrentDEConnections(Integer.valueOf("5"));
		return Integer.valueOf("5");
	}

	public void setMaxConcurrentDEConnections(int maxConcurrDEConn) {
		setConfigurationParameterValue(ConfigurationParameterKey.NS_NODE_MAX_CONCURR_DE_CONNECTIONS,
				Integer.toString(maxConcurrDEConn));
	}

	public String getPrimaryApplicationServer() {
		return getConfigurationParameterValue(ConfigurationParameterKey.NS_NODE_PRIMARY_AS_NODE_LOCATION);
	}

	/**
	 * The location string is stored as given, without checks.
	 */
	public void setPrimaryApplicationServer(String primaryAS) {
		setConfigurationParameterValue(ConfigurationParameterKey.NS_NODE_PRIMARY_AS_NODE_LOCATION, primaryAS);
	}

	public String getSecondaryApplicationServer() {
		return getConfigurationParameterValue(ConfigurationParameterKey.NS_NODE_SECONDARY_AS_NODE_LOCATION);
	}

	public void setSecondaryApplicationServer(String secondaryAS) {
		setConfigurationParameterValue(ConfigurationParameterKey.NS_NODE_SECONDARY_AS_NODE_LOCATION, secondaryAS);
	}
}
