/*
 * Configures a Jabber device engine: server address, account, password, port and an SSL flag are
 * each kept as string configuration parameters, and the DE_MAXIMUM_OUTBOUND_JOBS key serves both
 * the thread count getter and the queue size setter.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

public class JabberDeviceEngineViewImpl extends NodeComponentViewImpl {

	public JabberDeviceEngineViewImpl() {
		setType(ComponentType.JABBER_DEVICE_ENGINE);
	}

	@Override
	public Integer getMaximumThreadCount() {
		return this.getIntValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS);
	}

	public void setQueueSize(Integer queueSize) {
		this
				.setOrPurgeConfigurationParameterValue(
						ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS,
						(queueSize != null ? queueSize.toString() : ""));
	}

	public void setServerAddress(String serverAddress) {
		// A minimum length of 1 is passed here as well as the maximum of 200, where the GSM and
		// MAPI text setters pass null as the minimum.
		checkLength("Server Address", serverAddress, 1, 200);
		this.setOrPurgeConfigurationParameterValue(
				ConfigurationParameterKey.JABBER_SERVER, serverAddress);
	}

	public String getServerAddress() {
		return this
				.getConfigurationParameterValue(ConfigurationParameterKey.JABBER_SERVER);
	}

	public void setAccount(String account) {
		checkLength("Account", account, 1, 200);
		this.setOrPurgeConfigurationParameterValue(
				ConfigurationParameterKey.JABBER_ACCOUT, account);
	}

	public String getAccount() {
		return this
				.getConfigurationParameterValue(ConfigurationParameterKey.JABBER_ACCOUT);
	}

	public void setPassword(String password) {
		checkLength("Password", password, 1, 200);
		this.setOrPurgeConfigurationParameterValue(
				ConfigurationParameterKey.JABBER_PASSWORD, password);
	}

	public String getPassword() {
		return this
				.getConfigurationParameterValue(ConfigurationParameterKey.JABBER_PASSWORD);
	}

	public Integer getServerPort() {
		return this.getIntValue(ConfigurationParameterKey.JABBER_PORT);
	}

	public void setServerPort(Integer serverPort) {
		// The range has a lower bound of 1 and no upper bound, so a port of 0 falls below it; null
		// is mapped to an empty string for the store call.
		checkRange("Port", serverPort, 1, null);
		this.setOrPurgeConfigurationParameterValue(
				ConfigurationParameterKey.JABBER_PORT,
				(serverPort != null ? serverPort.toString() : ""));
	}

	public boolean isUsingSSL() {
		// A null result from getBooleanValue is reported as false, so an unset flag reads as not
		// using SSL.
		Boolean result = getBooleanValue(ConfigurationParameterKey.JABBER_SSL);
		return result != null && result;
	}

	/**
	 * Takes a primitive boolean, so this parameter is always written as "true" or "false" and
	 * never purged.
	 */
	public void setUsingSSL(boolean usingSSL) {
		this.setConfigurationParameterValue(
				ConfigurationParameterKey.JABBER_SSL, Boolean.toString(usingSSL));
	}

}
