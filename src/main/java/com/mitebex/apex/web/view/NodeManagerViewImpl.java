package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.foundation.utility.StringUtility;

public class NodeManagerViewImpl extends NodeComponentViewImpl
{


	/**
	 * Class constructor is responsible for initializing the Types of this class.
	 * 
	 */
	public NodeManagerViewImpl()
	{
		setType(ComponentType.NODE_MANAGER);
	}

	
	/**
	 * @return the Value String from the ACTIVITY_STATUS configuration parameter.
	 */
	public String getNodeManagerActivityStatus()
	{
		return getStringValue(ConfigurationParameterKey.ACTIVITY_STATUS);
	}
	
	/**
	 * If the input String is not null or empty, then set that value to the ACTIVITY_STATUS parameter.
	 * Otherwise the value is purged from the configuration.
	 * 
	 * @param status NodeManagerImpl ActivityStatus, see {@link ActivityStatus}
	 */
	public void setNodeManagerActivityStatus(String status)
	{
		if (!StringUtility.isEmptyString(status))
		{
			setConfigurationParameterValue(ConfigurationParameterKey.ACTIVITY_STATUS, status);
		}
		else
		{
			purgeConfigurationParameterValues(ConfigurationParameterKey.ACTIVITY_STATUS);
		}
	}


}
