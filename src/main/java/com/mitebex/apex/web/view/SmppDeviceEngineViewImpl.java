/*
 * Exposes the settings of an SMPP device engine as bean properties, with each getter and setter
 * pair reading or writing one ConfigurationParameterKey through helpers inherited from
 * NodeComponentViewImpl. Text settings are stored as given, and most setters first call
 * checkLength with a 200-character maximum. Integer settings are written as their decimal text and
 * read back with getIntValue. Two getters, getServerPort and getConnectionMode, write a default
 * back into the configuration when nothing is stored, so reading the view can change it.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.engines.settings.SmppServerSetting;
import com.mitebex.foundation.utility.StringUtility;

public class SmppDeviceEngineViewImpl extends NodeComponentViewImpl
{

	/**
	 * Kept as text because the port is stored and length-checked as a string, the same form
	 * setServerPort accepts.
	 */
	private static final String SMPP_DEFAULT_PORT = "2775";

	/**
	 * This constructor only fixes the component type; it gives no SMPP setting a value, so
	 * defaults appear only through the two defaulting getters.
	 */
	public SmppDeviceEngineViewImpl()
	{
		setType(ComponentType.SMPP_DEVICE_ENGINE);
	}

	public String getServerAddress()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_SERVER_ADDRESS);
	}

	public void setServerAddress(String serverAddress)
	{
		// The label, a null minimum and a 200-character maximum go to the inherited checkLength
		// before the value is stored; the same bounds recur in most text setters below.
		checkLength("Server Address", serverAddress, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_SERVER_ADDRESS, serverAddress);
	}

	/**
	 * Returns the stored port, or writes and returns the default when StringUtility.isEmptyString
	 * reports the stored value empty; for example, a fresh view returns "2775" and from then on
	 * holds that value in SMPP_SERVER_PORT.
	 */
	public String getServerPort()
	{
		String port = getConfigurationParameterValue(ConfigurationParameterKey.SMPP_SERVER_PORT);
		// If the port has not been set, default it to the SMPP port
		if (StringUtility.isEmptyString(port))
		{
			// Going through setServerPort rather than writing the key directly stores the default
			// with the same length check and storage call as a user-entered port.
			setServerPort(SMPP_DEFAULT_PORT);
			return SMPP_DEFAULT_PORT;
		}
		else
		{
			return port;
		}
	}

	public void setServerPort(String serverPort)
	{
		// No digit pattern is applied here, unlike the incoming port in
		// VirtualDeviceEngineViewImpl; only checkLength sees the value.
		checkLength("Server Port", serverPort, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_SERVER_PORT, serverPort);
	}

	public String getSystemId()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_SYSTEM_ID);
	}

	/**
	 * Unlike its neighbours, the system id is stored without a checkLength call.
	 */
	public void setSystemId(String systemId)
	{
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_SYSTEM_ID, systemId);
	}

	public String getSystemPassword()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_PASSWORD);
	}

	public void setSystemPassword(String password)
	{
		checkLength("Password", password, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_PASSWORD, password);
	}

	public String getSystemType()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_SYSTEM_TYPE);
	}

	public void setSystemType(String type)
	{
		checkLength("Type", type, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_SYSTEM_TYPE, type);
	}

	/**
	 * Falls back to MODE_TRANS_RECEIVE_SPLIT only when getIntValue yields null, and persists that
	 * choice through setConnectionMode so later reads find it stored; a stored mode is returned
	 * unchanged.
	 */
	public Integer getConnectionMode()
	{
		Integer value = getIntValue(ConfigurationParameterKey.SMPP_TRANS_MODE);
		if (value != null)
		{
			return value;
		}
		else
		{
			// default the setting to split transmitter/receiver mode
			setConnectionMode(SmppServerSetting.MODE_TRANS_RECEIVE_SPLIT);
			return SmppServerSetting.MODE_TRANS_RECEIVE_SPLIT;
		}
	}

	public void setConnectionMode(Integer mode)
	{
		// A null mode is handed on as an empty string rather than null, the same convention the
		// session timeout and enquire interval setters use.
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_TRANS_MODE, mode != null ? mode.toString() : "");
	}

	public String getAddressRange()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_ADDRESS_RANGE);
	}

	public void setAddressRange(String addressRange)
	{
		checkLength("Address Range", addressRange, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_ADDRESS_RANGE, addressRange);
	}

	/**
	 * Unlike the connection mode, the TON and NPI getters apply no default and return null when
	 * getIntValue finds nothing.
	 */
	public Integer getAddressRangeTon()
	{
		Integer value = getIntValue(ConfigurationParameterKey.SMPP_ADDRESS_RANGE_TON);
		return value;
	}

	public void setAddressRangeTon(Integer addressRangeTon)
	{
		// Null goes to purgeConfigurationParameterValues instead of
		// setOrPurgeConfigurationParameterValue; any other number is stored as its decimal text,
		// e.g. 5 becomes "5". The other TON and NPI setters follow the same pattern.
		if (addressRangeTon == null)
		{
			purgeConfigurationParameterValues(ConfigurationParameterKey.SMPP_ADDRESS_RANGE_TON);
		}
		else
		{
			setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_ADDRESS_RANGE_TON, Integer.toString(addressRangeTon));
		}
	}

	public Integer getAddressRangeNpi()
	{
		Integer value = getIntValue(ConfigurationParameterKey.SMPP_ADDRESS_RANGE_NPI);
		return value;
	}

	public void setAddressRangeNpi(Integer addressRangeNpi)
	{
		if (addressRangeNpi == null)
		{
			purgeConfigurationParameterValues(ConfigurationParameterKey.SMPP_ADDRESS_RANGE_NPI);
		}
		else
		{
			setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_ADDRESS_RANGE_NPI, Integer.toString(addressRangeNpi));
		}
	}

	public String getSourceAddress()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_SOURCE_ADDRESS);
	}

	public void setSourceAddress(String sourceAddress)
	{
		checkLength("Source Address", sourceAddress, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_SOURCE_ADDRESS, sourceAddress);
	}

	public Integer getSourceAddressTon()
	{
		Integer value = getIntValue(ConfigurationParameterKey.SMPP_SOURCE_TON);
		return value;
	}

	public void setSourceAddressTon(Integer sourceAddressTon)
	{
		if (sourceAddressTon == null)
		{
			purgeConfigurationParameterValues(ConfigurationParameterKey.SMPP_SOURCE_TON);
		}
		else
		{
			setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_SOURCE_TON, Integer.toString(sourceAddressTon));
		}
	}

	public Integer getSourceAddressNpi()
	{
		Integer value = getIntValue(ConfigurationParameterKey.SMPP_SOURCE_NPI);
		return value;
	}

	public void setSourceAddressNpi(Integer sourceAddressNpi)
	{
		if (sourceAddressNpi == null)
		{
			purgeConfigurationParameterValues(ConfigurationParameterKey.SMPP_SOURCE_NPI);
		}
		else
		{
			setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_SOURCE_NPI, Integer.toString(sourceAddressNpi));
		}
	}

	public Integer getDefaultDestAddressTon()
	{
		Integer value = getIntValue(ConfigurationParameterKey.SMPP_DEST_TON);
		return value;
	}

	/**
	 * Despite its parameter name, this setter writes the destination TON key, SMPP_DEST_TON.
	 */
	public void setDefaultDestAddressTon(Integer sourceAddressTon)
	{
		if (sourceAddressTon == null)
		{
			purgeConfigurationParameterValues(ConfigurationParameterKey.SMPP_DEST_TON);
		}
		else
		{
			setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_DEST_TON, Integer.toString(sourceAddressTon));
		}
	}

	public Integer getDefaultDestAddressNpi()
	{
		Integer value = getIntValue(ConfigurationParameterKey.SMPP_DEST_NPI);
		return value;
	}

	/**
	 * Likewise writes SMPP_DEST_NPI, whatever the parameter is called.
	 */
	public void setDefaultDestAddressNpi(Integer sourceAddressNpi)
	{
		if (sourceAddressNpi == null)
		{
			purgeConfigurationParameterValues(ConfigurationParameterKey.SMPP_DEST_NPI);
		}
		else
		{
			setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_DEST_NPI, Integer.toString(sourceAddressNpi));
		}
	}

	/**
	 * Returns null when no timeout is stored; no default is applied here.
	 */
	public Integer getSessionTimeout()
	{
		return getIntValue(ConfigurationParameterKey.SMPP_SESSION_TIMEOUT);
	}

	public void setSessionTimeout(Integer sessionTimeout)
	{
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_SESSION_TIMEOUT, sessionTimeout != null ? sessionTimeout.toString() : "");
	}

	public String getNotificationKey()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_NOTIFICATION_KEY);
	}

	public void setNotificationKey(String notificationKey)
	{
		checkLength("Notification Key", notificationKey, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_NOTIFICATION_KEY, notificationKey);
	}

	public String getResponseKey()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_RESPONSE_KEY);
	}

	public void setResponseKey(String responseKey)
	{
		checkLength("Response Key", responseKey, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_RESPONSE_KEY, responseKey);
	}

	public String getDefaultMessage()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_DEFAULT_MESSAGE);
	}

	/**
	 * Unlike the choice and response messages, the default message skips checkLength, so no length
	 * bound is applied to it here.
	 */
	public void setDefaultMessage(String defaultMessage)
	{
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_DEFAULT_MESSAGE, defaultMessage);
	}

	public String getChoiceMessage()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_CHOICE_MESSAGE);
	}

	public void setChoiceMessage(String choiceMessage)
	{
		checkLength("Choice Message", choiceMessage, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_CHOICE_MESSAGE, choiceMessage);
	}

	public String getResponseMessage()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_RESPONSE_MESSAGE);
	}

	public void setResponseMessage(String responseMessage)
	{
		checkLength("Response Message", responseMessage, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_RESPONSE_MESSAGE, responseMessage);
	}

	/**
	 * Returns null when unset; the setter stores null as an empty string, as with the session
	 * timeout.
	 */
	public Integer getEnquireInterval()
	{
		Integer value = getIntValue(ConfigurationParameterKey.SMPP_ENQUIRE_INTERVAL);
		return value;
	}

	public void setEnquireInterval(Integer enquireInterval)
	{
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_ENQUIRE_INTERVAL, enquireInterval != null ? enquireInterval.toString() : "");
	}

	/**
	 * Collapses a missing value to false: only a stored value that getBooleanValue reads as true
	 * enables support reports.
	 */
	public boolean isSupportReportEnabled()
	{
		Boolean result = getBooleanValue(ConfigurationParameterKey.SMPP_SUPPORT_REPORT);
		return (result != null && result);
	}

	public void setSupportReportEnabled(boolean enabled)
	{
		// Uses setConfigurationParameterValue rather than the set-or-purge form, so both states
		// are written explicitly as "true" or "false".
		setConfigurationParameterValue(ConfigurationParameterKey.SMPP_SUPPORT_REPORT, Boolean.toString(enabled));
	}

	/**
	 * The report settings from here on are plain text under SMPP_REPORT_* keys, each checked with
	 * the 200-character maximum before storing.
	 */
	public String getIdLocation()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_REPORT_ID_LOCATION);
	}

	public void setIdLocation(String value)
	{
		checkLength("IdLocation", value, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_REPORT_ID_LOCATION, value);
	}

	public String getStatusLocation()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_REPORT_STATUS_LOCATION);
	}

	public void setStatusLocation(String value)
	{
		checkLength("StatusLocation", value, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_REPORT_STATUS_LOCATION, value);
	}

	public String getECodeLocation()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_REPORT_ECODE_LOCATION);
	}

	public void setECodeLocation(String value)
	{
		checkLength("ErrorCodeLocation", value, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_REPORT_ECODE_LOCATION, value);
	}

	public String getDeliveryWord()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_REPORT_DELIVERED);
	}

	public void setDeliveryWord(String value)
	{
		checkLength("StatusLocation", value, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_REPORT_DELIVERED, value);
	}

	public String getReadWord()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_REPORT_READ);
	}

	public void setReadWord(String value)
	{
		checkLength("StatusLocation", value, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_REPORT_READ, value);
	}

	/**
	 * Held as one string value even though the name is plural; this view does no splitting.
	 */
	public String getFailedWords()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SMPP_REPORT_FAILED);
	}

	public void setFailedWords(String value)
	{
		checkLength("StatusLocation", value, null, 200);
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SMPP_REPORT_FAILED, value);
	}

}
