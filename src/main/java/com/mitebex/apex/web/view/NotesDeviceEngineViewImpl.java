/*
 * Exposes the settings of a Notes device engine component as typed properties for the web layer,
 * each backed by one configuration parameter key of the inherited node component view. Setters
 * turn values into strings and hand them to the inherited set-or-purge helper. Booleans are
 * converted with Boolean.toString and the polling interval with Integer.toString. Getters read the
 * values back through the inherited typed readers. The constructor fixes the component type, so
 * the view always describes a Notes device engine.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

public class NotesDeviceEngineViewImpl extends NodeComponentViewImpl {

	/**
	 * Sets the component type at construction, so callers need no separate step to tag the view.
	 */
	public NotesDeviceEngineViewImpl() {
		setType(ComponentType.NOTES_DEVICE_ENGINE);
	}
	
	public void setServerAddress(String serverAddress) {
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.NOTES_SERVER_ADDRESS, serverAddress);
	}

	public String getServerAddress() {
		return getStringValue(ConfigurationParameterKey.NOTES_SERVER_ADDRESS);
	}

	public void setAccount(String account) {
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.NOTES_ACCOUNT, account);
	}

	public String getAccount() {
		return getStringValue(ConfigurationParameterKey.NOTES_ACCOUNT);
	}

	/**
	 * A null password explicitly purges every value stored under the password key. Any other value
	 * takes the same set-or-purge path as the other text settings.
	 */
	public void setPassword(String password) {
		if(password == null) {
			purgeConfigurationParameterValues(ConfigurationParameterKey.NOTES_PASSWORD);
		} else {
			setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.NOTES_PASSWORD, password);			
		}
	}

	public String getPassword() {
		return getStringValue(ConfigurationParameterKey.NOTES_PASSWORD);
	}

	public void setMailbox(String mailBox) {
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.NOTES_MAIL_BOX, mailBox);
	}

	public String getMailbox() {
		return getStringValue(ConfigurationParameterKey.NOTES_MAIL_BOX);
	}

	public void setTwoWay(boolean twoWay) {
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.NOTES_TWO_WAY_FLAG, Boolean.toString(twoWay));
	}

	/**
	 * Falls back to false when no flag is stored, so an unset two-way flag reads the same as an
	 * explicit false.
	 */
	public boolean isTwoWay() {
		Boolean result = getBooleanValue(ConfigurationParameterKey.NOTES_TWO_WAY_FLAG);
		if(result != null) {
			return result;
		}
		return Boolean.valueOf(false);
	}

	public void setUsingSSL(boolean useSSL) {
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.NOTES_SSL_FLAG,  Boolean.toString(useSSL));
	}

	/**
	 * Same fallback as the two-way flag: with no stored SSL flag the method answers false.
	 */
	public boolean isUsingSSL() {
		Boolean result = getBooleanValue(ConfigurationParameterKey.NOTES_SSL_FLAG);
		if(result != null) {
			return result;
		}
		return Boolean.valueOf(false);
	}

	public void setSender(String sender) {
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.NOTES_SENDER, sender);
	}

	public String getSender() {
		return getStringValue(ConfigurationParameterKey.NOTES_SENDER);
	}

	/**
	 * A null interval is passed on as null rather than converted, which leaves that case to the
	 * set-or-purge helper. Otherwise the number is stored in decimal form, so 30 is stored as the
	 * text 30.
	 */
	public void setMaillboxPollingInterval(Integer pollingInterval) {
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.NOTES_POLL_INTERVAL, pollingInterval == null ? null : pollingInterval.toString());
	}

	/**
	 * Returns whatever the inherited integer reader yields for the interval key, with no default
	 * applied here, unlike the boolean flags above.
	 */
	public Integer getMaillboxPollingInterval() {
		return getIntValue(ConfigurationParameterKey.NOTES_POLL_INTERVAL);
	}

	/**
	 * @param notificationKey the notificationKey to set
	 */
	public void setNotificationKey(String notificationKey) {
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.NOTES_NOTIFICATION_KEY, notificationKey);
	}

	/**
	 * @return the notificationKey
	 */
	public String getNotificationKey() {
		return getStringValue(ConfigurationParameterKey.NOTES_NOTIFICATION_KEY);
	}

	/**
	 * @param responseKey the responseKey to set
	 */
	public void setResponseKey(String responseKey) {
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.NOTES_RESPONSE_KEY, responseKey);
	}

	/**
	 * @return the responseKey
	 */
	public String getResponseKey() {
		return getStringValue(ConfigurationParameterKey.NOTES_RESPONSE_KEY);
	}

	/**
	 * @param choiceMessage the choiceMessage to set
	 */
	public void setChoiceMessage(String choiceMessage) {
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.NOTES_CHOICE_MESSAGE, choiceMessage);
	}

	/**
	 * @return the choiceMessage
	 */
	public String getChoiceMessage() {
		return getStringValue(ConfigurationParameterKey.NOTES_CHOICE_MESSAGE);
	}

	/**
	 * @param responseMessage the responseMessage to set
	 */
	public void setResponseMessage(String responseMessage) {
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.NOTES_RESPONSE_MESSAGE, responseMessage);
	}

	/**
	 * @return the responseMessage
	 */
	public String getResponseMessage() {
		return getStringValue(ConfigurationParameterKey.NOTES_RESPONSE_MESSAGE);
	}
}
