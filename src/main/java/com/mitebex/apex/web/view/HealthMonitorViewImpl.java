/*
 * Maps the health monitor's mail, notification, service provider failure and node sampling
 * settings onto keyed configuration parameters of a node component. Each setter follows the same
 * rule: a null argument purges the parameter, and any other value is stored in its toString form
 * through setConfigurationParameterValue. The getters read the stored strings back through
 * getStringValue, getIntValue, getLongValue or getBooleanValue, so each value comes back in the
 * type its setter accepted.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

/**
 * This class contains getter and setter methods that allow configuration of a {@link NodeComponent} with Component Type HEALTH_MONITOR.
 */
public class HealthMonitorViewImpl extends NodeComponentViewImpl {

    /**
     * Fixes the component type to HEALTH_MONITOR for every instance of this view.
     */
    public HealthMonitorViewImpl() {
        setType(ComponentType.HEALTH_MONITOR);
    }

    public String getHealthMonitorMailSender() {
    	return this.getStringValue(ConfigurationParameterKey.HM_MAIL_SENDER);
    }
    
    /**
     * The argument is named healthMonitorMailHost but is stored under HM_MAIL_SENDER; null removes
     * the sender parameter instead of storing an empty value.
     */
    public void setHealthMonitorMailSender(String healthMonitorMailHost) {
    	if (healthMonitorMailHost == null) {
            this.purgeConfigurationParameterValues(ConfigurationParameterKey.HM_MAIL_SENDER);
    	}
    	else {
            this.setConfigurationParameterValue(ConfigurationParameterKey.HM_MAIL_SENDER, healthMonitorMailHost);
    	}
    }
    
    public String getHealthMonitorMailHost() {
    	return this.getStringValue(ConfigurationParameterKey.HM_MAIL_HOST);
    }
    
    /**
     * Same rule as the sender, applied to HM_MAIL_HOST: null purges, anything else is stored as
     * given.
     */
    public void setHealthMonitorMailHost(String healthMonitorMailHost) {
    	if (healthMonitorMailHost == null) {
            this.purgeConfigurationParameterValues(ConfigurationParameterKey.HM_MAIL_HOST);
    	}
    	else {
            this.setConfigurationParameterValue(ConfigurationParameterKey.HM_MAIL_HOST, healthMonitorMailHost);
    	}
    }

    public Integer getHealthMonitorMailPort() {
    	return this.getIntValue(ConfigurationParameterKey.HM_MAIL_PORT);
    }
    
    /**
     * A port such as 25 is stored as the string "25"; null purges HM_MAIL_PORT, so the parameter
     * is absent afterwards.
     */
    public void setHealthMonitorMailPort(Integer healthMonitorMailPort) {
    	if (healthMonitorMailPort == null) {
            this.purgeConfigurationParameterValues(ConfigurationParameterKey.HM_MAIL_PORT);
    	}
    	else {
            this.setConfigurationParameterValue(ConfigurationParameterKey.HM_MAIL_PORT, healthMonitorMailPort != null ? healthMonitorMailPort.toString() : null);
    	}
    }
    
    public String getHealthMonitorMailRecipient() {
    	return this.getStringValue(ConfigurationParameterKey.HM_MAIL_RECIPIENT);
    }
    
    /**
     * The recipient text is stored unchanged, with no length or format check before it is written.
     */
    public void setHealthMonitorMailRecipient(String healthMonitorMailRecipient) {
    	if (healthMonitorMailRecipient == null) {
            this.purgeConfigurationParameterValues(ConfigurationParameterKey.HM_MAIL_RECIPIENT);
    	}
    	else {
            this.setConfigurationParameterValue(ConfigurationParameterKey.HM_MAIL_RECIPIENT, healthMonitorMailRecipient);
    	}
    }

    public String getHealthMonitorNotificationTarget() {
    	return this.getStringValue(ConfigurationParameterKey.HM_NOTIFICATION_TARGET);
    }
    
    /**
     * As with the mail fields, only null clears the parameter; an empty string is not null and is
     * stored as given.
     */
    public void setHealthMonitorNotificationTarget(String healthMonitorNotificationTarget) {
    	if (healthMonitorNotificationTarget == null) {
            this.purgeConfigurationParameterValues(ConfigurationParameterKey.HM_NOTIFICATION_TARGET);
    	}
    	else {
            this.setConfigurationParameterValue(ConfigurationParameterKey.HM_NOTIFICATION_TARGET, healthMonitorNotificationTarget);
    	}
    }
    
    /**
     * Threshold, check period and suppression period for service provider failures are each stored
     * as a decimal string, for example 5L becomes "5", and read back as Long.
     */
    public Long getServiceProviderFailureThreshold() {
        return this.getLongValue(ConfigurationParameterKey.HM_SERVICE_PROVIDER_FAILURE_THRESHOLD);
    }

    /**
     * No range check is made, so zero or negative thresholds are stored just like positive ones.
     */
    public void setServiceProviderFailureThreshold(Long threshold) {
        if (threshold != null) {
            this.setConfigurationParameterValue(ConfigurationParameterKey.HM_SERVICE_PROVIDER_FAILURE_THRESHOLD, threshold.toString());
        }
        else {
        	this.purgeConfigurationParameterValues(ConfigurationParameterKey.HM_SERVICE_PROVIDER_FAILURE_THRESHOLD);
        }
    }

    public Long getHealthMonitorIAHeartbeatFailureThreshold() {
    	return this.getLongValue(ConfigurationParameterKey.HM_IA_HEARTBEAT_FAILURE_THRESHOLD);
    }
    
    /**
     * Same store-or-purge rule as the service provider threshold, on the separate
     * HM_IA_HEARTBEAT_FAILURE_THRESHOLD key.
     */
    public void setHealthMonitorIAHeartbeatFailureThreshold(Long threshold) {
        if (threshold != null) {
            this.setConfigurationParameterValue(ConfigurationParameterKey.HM_IA_HEARTBEAT_FAILURE_THRESHOLD, threshold.toString());
        }
        else {
        	this.purgeConfigurationParameterValues(ConfigurationParameterKey.HM_IA_HEARTBEAT_FAILURE_THRESHOLD);
        }
    }

    
    public Long getServiceProviderFailureCheckPeriod() {
        return this.getLongValue(ConfigurationParameterKey.HM_SERVICE_PROVIDER_FAILURE_CHECK_PERIOD);
    }

    public void setServiceProviderFailureCheckPeriod(Long checkPeriod) {
        if (checkPeriod != null) {
            this.setConfigurationParameterValue(ConfigurationParameterKey.HM_SERVICE_PROVIDER_FAILURE_CHECK_PERIOD, checkPeriod.toString());
        }
        else {
        	this.purgeConfigurationParameterValues(ConfigurationParameterKey.HM_SERVICE_PROVIDER_FAILURE_CHECK_PERIOD);
        }
    }
    
    public Long getServiceProviderFailureSuppressionPeriod() {
        return this.getLongValue(ConfigurationParameterKey.HM_SERVICE_PROVIDER_FAILURE_SUPPRESSION_PERIOD);
    }

    public void setServiceProviderFailureSuppressionPeriod(Long suppressionPeriod) {
        if (suppressionPeriod != null) {
            this.setConfigurationParameterValue(ConfigurationParameterKey.HM_SERVICE_PROVIDER_FAILURE_SUPPRESSION_PERIOD, suppressionPeriod.toString());
        }
        else {
        	this.purgeConfigurationParameterValues(ConfigurationParameterKey.HM_SERVICE_PROVIDER_FAILURE_SUPPRESSION_PERIOD);
        }
    }

    public Boolean getEnableServiceProviderNotifications() {
        return this.getBooleanValue(ConfigurationParameterKey.HM_ENABLE_SERVICE_PROVIDER_NOTIFICATIONS);
    }

    /**
     * Boolean.toString yields "true" or "false", which the getter reads back through
     * getBooleanValue; null purges the key rather than storing false, so an absent setting and
     * false stay distinct.
     */
    public void setEnableServiceProviderNotifications(Boolean enable) {
        if (enable != null) {
            this.setConfigurationParameterValue(ConfigurationParameterKey.HM_ENABLE_SERVICE_PROVIDER_NOTIFICATIONS,
                    enable.toString());
        }
        else {
        	this.purgeConfigurationParameterValues(ConfigurationParameterKey.HM_ENABLE_SERVICE_PROVIDER_NOTIFICATIONS);
        }
    }

    /**
     * The four NM settings that follow share one pattern: a Long getter paired with a setter that
     * stores the decimal string or purges on null.
     */
    public Long getNodeNMSampleFrequency() {
        return this.getLongValue(ConfigurationParameterKey.NM_SAMPLE_FREQUENCY);
    }

    public void setNodeNMSampleFrequency(Long nodeNMSampleFrequency) {
        if (nodeNMSampleFrequency != null) {
            this.setConfigurationParameterValue(ConfigurationParameterKey.NM_SAMPLE_FREQUENCY, nodeNMSampleFrequency.toString());
        }
        else {
        	this.purgeConfigurationParameterValues(ConfigurationParameterKey.NM_SAMPLE_FREQUENCY);
        }
    }

    public Long getNodeNMAgregationPeriod() {
        return this.getLongValue(ConfigurationParameterKey.NM_AGGREGATION_PERIOD);
    }

    /**
     * A period of 60L is stored as "60"; a null argument removes NM_AGGREGATION_PERIOD.
     */
    public void setNodeNMAgregationPeriod(Long nodeNMAgregationPeriod) {
        if (nodeNMAgregationPeriod != null) {
            this.setConfigurationParameterValue(ConfigurationParameterKey.NM_AGGREGATION_PERIOD, nodeNMAgregationPeriod.toString());
        }
        else {
        	this.purgeConfigurationParameterValues(ConfigurationParameterKey.NM_AGGREGATION_PERIOD);
        }
    }

    public Long getNodeNMLatencyThreshold() {
        return this.getLongValue(ConfigurationParameterKey.NM_LATENCY_THRESHOLD);
    }

    public void setNodeNMLatencyThreshold(Long nodeNMLatencyThreshold) {
        if (nodeNMLatencyThreshold != null) {
            this.setConfigurationParameterValue(ConfigurationParameterKey.NM_LATENCY_THRESHOLD, nodeNMLatencyThreshold.toString());
        }
        else {
        	this.purgeConfigurationParameterValues(ConfigurationParameterKey.NM_LATENCY_THRESHOLD);
        }
    }

    public Long getNodeNMDropThreshold() {
        return this.getLongValue(ConfigurationParameterKey.NM_DROP_THRESHOLD);
    }

    /**
     * Like the other setters in this class, the drop threshold is written without validation, and
     * passing null is the only way to remove it.
     */
    public void setNodeNMDropThreshold(Long nodeNMDropThreshold) {
        if (nodeNMDropThreshold != null) {
            this.setConfigurationParameterValue(ConfigurationParameterKey.NM_DROP_THRESHOLD, nodeNMDropThreshold.toString());
        }
        else {
        	this.purgeConfigurationParameterValues(ConfigurationParameterKey.NM_DROP_THRESHOLD);
        }
    }
    
}
