/*
 * Views a virtual device engine, mapping its settings onto VDE_* configuration parameters through
 * the inherited helpers. Besides the incoming port, it has a DE_MAXIMUM_OUTBOUND_JOBS value that
 * setQueueSize writes and the overridden getMaximumThreadCount reads. It also holds two parallel
 * groups of five text settings, one under VDE_MAIL_* keys and one under VDE_GSM_* keys. In each
 * group every setter except the default message calls checkLength with a 200-character maximum
 * before storing.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

public class VirtualDeviceEngineViewImpl extends NodeComponentViewImpl
{
	public VirtualDeviceEngineViewImpl()
	{
		setType(ComponentType.VDEVICE_DEVICE_ENGINE);
	}

	public String getIncomingPort()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.VDE_RECEIVE_PORT);
	}

	public void setIncomingPort(String incomingPort)
	{
		// The port goes through a length check of 4 to 5 characters and the pattern [0-9]* before
		// it is stored, so values such as "8080" or "10025" fit the length bounds while "80" is
		// too short.
		checkLength("Incoming Port", incomingPort, 4, 5);
		checkRegex("Incoming Port", incomingPort, "[0-9]*");
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.VDE_RECEIVE_PORT, incomingPort);
	}

	@Override
	public Integer getMaximumThreadCount()
	{
		// Reads the same key that setQueueSize writes, so the thread count shown for this engine
		// is the configured queue size.
		return getIntValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS);
	}

	public void setQueueSize(Integer queueSize)
	{
		// A null size is passed on as an empty string rather than null.
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS, queueSize != null ? queueSize.toString() : "");
	}

	public String getMailNotificationKey()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.VDE_MAIL_NOTIFICATION_KEY);
	}

	public void setMailNotificationKey(String notificationKey)
	{
		checkLength("Notification Key", notificationKey, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.VDE_MAIL_NOTIFICATION_KEY, notificationKey);
	}

	public String getMailResponseKey()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.VDE_MAIL_RESPONSE_KEY);
	}

	public void setMailResponseKey(String responseKey)
	{
		checkLength("Response Key", responseKey, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.VDE_MAIL_RESPONSE_KEY, responseKey);
	}

	public String getMailDefaultMessage()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.VDE_MAIL_DEFAULT_MESSAGE);
	}

	/**
	 * The mail default message, like its text-phone counterpart, is stored without a length check.
	 */
	public void setMailDefaultMessage(String defaultMessage)
	{
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.VDE_MAIL_DEFAULT_MESSAGE, defaultMessage);
	}

	public String getMailChoiceMessage()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.VDE_MAIL_CHOICE_MESSAGE);
	}

	public void setMailChoiceMessage(String choiceMessage)
	{
		checkLength("Choice Message", choiceMessage, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.VDE_MAIL_CHOICE_MESSAGE, choiceMessage);
	}

	public String getMailResponseMessage()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.VDE_MAIL_RESPONSE_MESSAGE);
	}

	public void setMailResponseMessage(String responseMessage)
	{
		checkLength("Response Message", responseMessage, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.VDE_MAIL_RESPONSE_MESSAGE, responseMessage);
	}

	/**
	 * The text-phone accessors mirror the mail ones but use the VDE_GSM_* keys, and they reuse the
	 * same checkLength labels.
	 */
	public String getTextPhoneNotificationKey()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.VDE_GSM_NOTIFICATION_KEY);
	}

	public void setTextPhoneNotificationKey(String notificationKey)
	{
		checkLength("Notification Key", notificationKey, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.VDE_GSM_NOTIFICATION_KEY, notificationKey);
	}

	public String getTextPhoneResponseKey()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.VDE_GSM_RESPONSE_KEY);
	}

	public void setTextPhoneResponseKey(String responseKey)
	{
		checkLength("Response Key", responseKey, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.VDE_GSM_RESPONSE_KEY, responseKey);
	}

	public String getTextPhoneDefaultMessage()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.VDE_GSM_DEFAULT_MESSAGE);
	}

	public void setTextPhoneDefaultMessage(String defaultMessage)
	{
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.VDE_GSM_DEFAULT_MESSAGE, defaultMessage);
	}

	public String getTextPhoneChoiceMessage()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.VDE_GSM_CHOICE_MESSAGE);
	}

	public void setTextPhoneChoiceMessage(String choiceMessage)
	{
		checkLength("Choice Message", choiceMessage, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.VDE_GSM_CHOICE_MESSAGE, choiceMessage);
	}

	public String getTextPhoneResponseMessage()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.VDE_GSM_RESPONSE_MESSAGE);
	}

	public void setTextPhoneResponseMessage(String responseMessage)
	{
		checkLength("Response Message", responseMessage, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.VDE_GSM_RESPONSE_MESSAGE, responseMessage);
	}

}
