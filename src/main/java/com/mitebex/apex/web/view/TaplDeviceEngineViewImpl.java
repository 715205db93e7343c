/*
 * Views a TAPL device engine. Its queue size is stored in DE_MAXIMUM_OUTBOUND_JOBS, which the
 * overridden getMaximumThreadCount also reads, and its serial port names are stored as a
 * multi-valued TAPL_PORT_PATH parameter. setSerialPortNames rebuilds that list through the two
 * private helpers.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

import java.util.List;

public class TaplDeviceEngineViewImpl extends NodeComponentViewImpl
{
	public TaplDeviceEngineViewImpl()
	{
		setType(ComponentType.TAPL_DEVICE_ENGINE);
	}

	@Override
	public Integer getMaximumThreadCount()
	{
		return getIntValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS);
	}

	public void setQueueSize(Integer queueSize)
	{
		setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS, queueSize != null ? queueSize.toString() : "");
	}

	public List<String> getSerialPortNames()
	{
		return getConfigurationParameterValues(ConfigurationParameterKey.TAPL_PORT_PATH);
	}

	public void setSerialPortNames(List<String> serialPorts)
	{
		// Purging first makes the call a replacement, not a merge. An empty list leaves no names,
		// and a null list throws NullPointerException at isEmpty after the old names are already
		// gone.
		purgeSerialPortNames();

		if (!serialPorts.isEmpty())
		{
			for (int i = 0; i < serialPorts.size(); i++)
			{
				addSerialPortName(serialPorts.get(i));
			}
		}
	}

	private void purgeSerialPortNames()
	{
		purgeConfigurationParameterValues(ConfigurationParameterKey.TAPL_PORT_PATH);
	}

	private void addSerialPortName(String serialPortName)
	{
		addValue(ConfigurationParameterKey.TAPL_PORT_PATH, serialPortName);
	}
}
