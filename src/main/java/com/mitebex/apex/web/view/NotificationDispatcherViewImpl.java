/*
 * Web view of a notification dispatcher component. Its one setting, the notification processing
 * timeout, is kept as a long under the serviceable-period configuration key.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

public class NotificationDispatcherViewImpl extends NodeComponentViewImpl {

	public NotificationDispatcherViewImpl() {
		setType(ComponentType.NOTIFICATION_DISPATCHER);
	}

	/**
	 * 
	 * @return Long
	 */
	public Long getNotificationProcessingTimeout(){
		return getLongValue(ConfigurationParameterKey.ND_DISPATCHER_SERVICEABLE_PERIOD);
	}

	/**
	 * A null timeout removes the stored values instead of storing text.
	 */
	public void setNotificationProcessingTimeout(Long timeout){
		if(timeout != null){
			setConfigurationParameterValue(ConfigurationParameterKey.ND_DISPATCHER_SERVICEABLE_PERIOD, timeout.toString());
		} else {
			purgeConfigurationParameterValues(ConfigurationParameterKey.ND_DISPATCHER_SERVICEABLE_PERIOD);
		}
	}
}
