/*
 * Presents the platform's configuration as bean properties kept in two stores: a global parameter
 * map, and one component view for each component type. Global properties, such as the log, mail
 * and SMS settings, are read and written through keyMap, which maps each unqualified parameter key
 * to the qualified key used in the global map. Health monitor and dispatcher properties are passed
 * on to the matching component view, and they throw TelviRoIncompleteInitializationException when
 * that view is absent. The map constructor fills both stores from defaults. A default-constructed
 * instance needs setGlobalConfiguration and addComponentConfiguration before its properties can be
 * used. getAllConfiguration merges both stores back into one map.
 */
package com.mitebex.apex.web.view.beans;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.exceptions.TelviRoIncompleteInitializationException;
import com.mitebex.apex.model.TelviRoModelObject;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import com.mitebex.apex.web.view.HealthMonitorViewImpl;
import com.mitebex.apex.web.view.NodeComponentView;
import com.mitebex.apex.web.view.NodeComponentViewImpl;
import com.mitebex.apex.web.view.NotificationDispatcherViewImpl;
import com.mitebex.foundation.utility.StringUtility;

import java.util.HashMap;
import java.util.HashSet;

/**
 * This class is a view abstraction on top of all the configuration parameters for the Alarm Point platform.
 * 
 */
public class GlobalConfiguration extends TelviRoModelObject {
    /**
     * Component types for which configureNodeComponentTypes creates a view and
     * hasComponentTypeConfiguration returns true. The set is filled once in the static block and
     * is not changed afterwards.
     */
    private static final HashSet<ComponentType> CONFIG_TYPES = new HashSet<ComponentType>();

    private static final String MISSING_HEALTH_MONITOR_CONFIG = "Missing expected health monitor configuration";

    private static final String MISSING_DISPATCHER_CONFIG = "Missing expected notification dispatcher configuration";

    static {
        CONFIG_TYPES.add(ComponentType.HEALTH_MONITOR);
        CONFIG_TYPES.add(ComponentType.NOTIFICATION_DISPATCHER);
    }

    /**
     * Global parameters keyed by qualified key, and null until set. Writes and purges go through
     * this map, so it must be set before any global setter runs. Reads only reach it when keyMap
     * holds the key.
     */
    private QualifiedConfigurationParameterMap globalConfiguration;

    /**
     * One view per component type, keyed by the view's own type, so adding a second view of a type
     * replaces the first.
     */
    private final HashMap<ComponentType, NodeComponentView> componentConfiguration;

    /**
     * Index from unqualified key to qualified key. buildKeyMap rebuilds it from the global map and
     * createQualifiedKey extends it. Reads and overwrites only find a parameter whose key is
     * present here.
     */
    private final HashMap<ConfigurationParameterKey, QualifiedConfigurationParameterKey> keyMap = new HashMap<ConfigurationParameterKey, QualifiedConfigurationParameterKey>();

    /**
     * Default constructor.
     */
    public GlobalConfiguration() {
        this.componentConfiguration = new HashMap<ComponentType, NodeComponentView>();
    }

    /**
     * This constructor should be used if all values are to be initialized with a configuration map.
     * 
     * @param allParameters
     */
    public GlobalConfiguration(final QualifiedConfigurationParameterMap allParameters) {
        // Chains to the default constructor first so that componentConfiguration exists before
        // setConfiguration adds views to it.
        this();
        setConfiguration(allParameters);
    }

    public QualifiedConfigurationParameterMap getGlobalConfiguration() {
        return globalConfiguration;
    }

    public void setGlobalConfiguration(final QualifiedConfigurationParameterMap configuration) {
        this.globalConfiguration = configuration;
        // A null map is stored as is, and keyMap keeps whatever entries it held before.
        if (configuration != null) {
            buildKeyMap();
        }
    }

    /**
     * @return the logFileMaxSize
     */
    public Integer getLogFileMaxSize() {
        // Null when the parameter is absent; the conversion is done by the unqualified parameter's
        // getIntValue.
        return getIntValue(ConfigurationParameterKey.LM_MAX_FILE_SIZE);
    }

    /**
     * Sets the maximum log file size.
     * 
     * @param size
     */
    public void setLogFileMaxSize(final Integer size) {
        // checkRange is called with a lower bound of 1 and no upper bound before anything is
        // stored. A null size then removes the parameter from the global map and every component
        // map instead of storing it.
        checkRange("Max File Size", size, Integer.valueOf(1), null);
        if (size != null) {
            setConfigurationParameterValue(ConfigurationParameterKey.LM_MAX_FILE_SIZE, size.toString());
        }
        else {
            purgeConfigurationParameterValues(ConfigurationParameterKey.LM_MAX_FILE_SIZE);
        }
    }

    public Integer getLogFileBackups() {
        return getIntValue(ConfigurationParameterKey.LM_NUM_BACKUPS);
    }

    public void setLogFileBackups(final Integer backups) {
        // Zero backups is passed as the lower bound here, while the maximum file size starts at 1.
        checkRange("Number Of Backups", backups, Integer.valueOf(0), null);
        if (backups != null) {
            setConfigurationParameterValue(ConfigurationParameterKey.LM_NUM_BACKUPS, backups.toString());
        }
        else {
            purgeConfigurationParameterValues(ConfigurationParameterKey.LM_NUM_BACKUPS);
        }
    }

    public String getLogLevel() {
        return getStringValue(ConfigurationParameterKey.LM_LOG_LEVEL);
    }

    public void setLogLevel(final String logLevel) {
        // There is no null branch here, because setConfigurationParameterValue purges the
        // parameter when the level is empty.
        setConfigurationParameterValue(ConfigurationParameterKey.LM_LOG_LEVEL, logLevel);
    }

    public String getLogCompressionMethod() {
        return getStringValue(ConfigurationParameterKey.LM_LOG_COMPRESSION_METHOD);
    }

    public void setLogCompressionMethod(final String logCompressionMethod) {
        setConfigurationParameterValue(ConfigurationParameterKey.LM_LOG_COMPRESSION_METHOD, logCompressionMethod);
    }

    public String getGlobalMailSender() {
        return getStringValue(ConfigurationParameterKey.GLOBAL_MAIL_SENDER);
    }

    public void setGlobalMailSender(final String GlobalMailSender) {
        // Null purges directly. An empty string reaches setConfigurationParameterValue and is
        // purged there too, so both clear the sender.
        if (GlobalMailSender != null) {
            setConfigurationParameterValue(ConfigurationParameterKey.GLOBAL_MAIL_SENDER, GlobalMailSender);
        }
        else {
            purgeConfigurationParameterValues(ConfigurationParameterKey.GLOBAL_MAIL_SENDER);
        }
    }

    public Integer getGlobalMailPort() {
        return getIntValue(ConfigurationParameterKey.GLOBAL_MAIL_PORT);
    }

    public void setGlobalMailPort(final Integer GlobalMailPort) {
        if (GlobalMailPort != null) {
            // The port is stored as its decimal string, so 25 becomes "25". Unlike the health
            // monitor port, no range is checked.
            setConfigurationParameterValue(ConfigurationParameterKey.GLOBAL_MAIL_PORT, GlobalMailPort.toString());
        }
        else {
            purgeConfigurationParameterValues(ConfigurationParameterKey.GLOBAL_MAIL_PORT);
        }
    }

    public String getGlobalMailHost() {
        return getStringValue(ConfigurationParameterKey.GLOBAL_MAIL_HOST);
    }

    public void setGlobalMailHost(final String GlobalMailHost) {
        if (GlobalMailHost != null) {
            setConfigurationParameterValue(ConfigurationParameterKey.GLOBAL_MAIL_HOST, GlobalMailHost);
        }
        else {
            purgeConfigurationParameterValues(ConfigurationParameterKey.GLOBAL_MAIL_HOST);
        }
    }

    /**
     * Health monitor values live in that component view, not in the global map. The view exists
     * only after the map constructor or addComponentConfiguration runs, so a default-constructed
     * instance without views throws here. Each health monitor accessor below follows the same
     * lookup-then-delegate pattern.
     */
    public Long getHealthMonitorIAHeartbeatFailureThreshold() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getHealthMonitorIAHeartbeatFailureThreshold();
    }

    public void setHealthMonitorIAHeartbeatFailureThreshold(final Long threshold) {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setHealthMonitorIAHeartbeatFailureThreshold(threshold);
    }

    public Long getServiceProviderFailureThreshold() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getServiceProviderFailureThreshold();
    }

    public void setServiceProviderFailureThreshold(final Long threshold) {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setServiceProviderFailureThreshold(threshold);
    }

    public Long getServiceProviderFailureCheckPeriod() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getServiceProviderFailureCheckPeriod();
    }

    public void setServiceProviderFailureCheckPeriod(final Long checkPeriod) {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setServiceProviderFailureCheckPeriod(checkPeriod);
    }

    public Long getServiceProviderFailureSuppressionPeriod() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getServiceProviderFailureSuppressionPeriod();
    }

    public void setServiceProviderFailureSuppressionPeriod(final Long suppressionPeriod) {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setServiceProviderFailureSuppressionPeriod(suppressionPeriod);
    }

    public Boolean getEnableServiceProviderNotifications() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getEnableServiceProviderNotifications();
    }

    public void setEnableServiceProviderNotifications(final Boolean enable) {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setEnableServiceProviderNotifications(enable);
    }

    /**
     * Returns the notification processing timeout of the notification dispatcher.
     * 
     * @return the notification processing timeout
     */
    public Long getNotificationProcessingTimeout() {
        final NotificationDispatcherViewImpl dispatcher = getNotificationDispatcherView();
        if (dispatcher == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_DISPATCHER_CONFIG);
        }
        return dispatcher.getNotificationProcessingTimeout();
    }

    /**
     * Sets the notification processing timeout of the notification dispatcher.
     * 
     * @param timeout the notification processing timeout, at least 1
     */
    public void setNotificationProcessingTimeout(final Long timeout) {
        // The range check (at least 1, no upper bound) runs before the view lookup. new Long(1)
        // boxes the lower bound to match the Long argument.
        checkRange("Notification Processing Timeout", timeout, new Long(1), null);
        final NotificationDispatcherViewImpl dispatcher = getNotificationDispatcherView();
        if (dispatcher == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_DISPATCHER_CONFIG);
        }
        dispatcher.setNotificationProcessingTimeout(timeout);
    }

    public String getHealthMonitorMailSender() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getHealthMonitorMailSender();
    }

    public void setHealthMonitorMailSender(final String healthMonitorMailSender) {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setHealthMonitorMailSender(healthMonitorMailSender);
    }

    public String getHealthMonitorMailHost() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getHealthMonitorMailHost();
    }

    public void setHealthMonitorMailHost(final String healthMonitorMailHost) {
        // Length is checked with no minimum and a maximum of 100 before the view lookup.
        checkLength("Health Monitor Mail Host", healthMonitorMailHost, null, 100);
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setHealthMonitorMailHost(healthMonitorMailHost);
    }

    public Integer getHealthMonitorMailPort() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getHealthMonitorMailPort();
    }

    public void setHealthMonitorMailPort(final Integer healthMonitorMailPort) {
        // Bounds 1 to 65535 match the TCP port range, so both 0 and 65536 fall outside them.
        checkRange("Health Monitor Mail Port", healthMonitorMailPort, Integer.valueOf(1), Integer.valueOf(65535));
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setHealthMonitorMailPort(healthMonitorMailPort);
    }

    public String getHealthMonitorMailRecipient() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getHealthMonitorMailRecipient();
    }

    public void setHealthMonitorMailRecipient(final String healthMonitorMailRecipient) {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setHealthMonitorMailRecipient(healthMonitorMailRecipient);
    }

    public String getHealthMonitorNotificationTarget() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getHealthMonitorNotificationTarget();
    }

    public void setHealthMonitorNotificationTarget(final String healthMonitorNotificationTarget) {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setHealthMonitorNotificationTarget(healthMonitorNotificationTarget);
    }

    public Long getNodeNMSampleFrequency() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getNodeNMSampleFrequency();
    }

    public void setNodeNMSampleFrequency(final Long nodeNMSampleFrequency) {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setNodeNMSampleFrequency(nodeNMSampleFrequency);
    }

    public Long getNodeNMAgregationPeriod() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getNodeNMAgregationPeriod();
    }

    public void setNodeNMAgregationPeriod(final Long nodeNMAgregationPeriod) {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setNodeNMAgregationPeriod(nodeNMAgregationPeriod);
    }

    public Long getNodeNMLatencyThreshold() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getNodeNMLatencyThreshold();
    }

    public void setNodeNMLatencyThreshold(final Long nodeNMLatencyThreshold) {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setNodeNMLatencyThreshold(nodeNMLatencyThreshold);
    }

    public Long getNodeNMDropThreshold() {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        return healthMonitor.getNodeNMDropThreshold();
    }

    public void setNodeNMDropThreshold(final Long nodeNMDropThreshold) {
        final HealthMonitorViewImpl healthMonitor = getHealthMonitorView();
        if (healthMonitor == null) {
            throw new TelviRoIncompleteInitializationException(MISSING_HEALTH_MONITOR_CONFIG);
        }
        healthMonitor.setNodeNMDropThreshold(nodeNMDropThreshold);
    }

    /**
     * Clears first so that keys no longer in the global map drop out. If two qualified keys share
     * one parameter key, the one iterated last keeps the entry.
     */
    private void buildKeyMap() {
        keyMap.clear();

        for (final QualifiedConfigurationParameterKey key : globalConfiguration.keySet()) {
            keyMap.put(key.getParameterKey(), key);
        }
    }

    private QualifiedConfigurationParameterKey getQualifiedKey(final ConfigurationParameterKey key) {
        return keyMap.get(key);
    }

    /**
     * Only the parameter key is set on the new qualified key. Registering it in keyMap lets later
     * reads and purges find the parameter that addValue then stores.
     */
    private QualifiedConfigurationParameterKey createQualifiedKey(final ConfigurationParameterKey key) {
        final QualifiedConfigurationParameterKey qualKey = new QualifiedConfigurationParameterKey();
        qualKey.setParameterKey(key);

        keyMap.put(key, qualKey);
        return qualKey;
    }

    /**
     * Two-step lookup: keyMap turns the unqualified key into a qualified key, then the global map
     * gives the parameter. A key absent from keyMap yields null without touching the map.
     */
    private QualifiedConfigurationParameter getConfigurationParameter(final ConfigurationParameterKey key) {

        final QualifiedConfigurationParameterKey qk = getQualifiedKey(key);
        if (qk == null) {
            return null;
        }

        return (QualifiedConfigurationParameter) getGlobalConfiguration().get(qk);
    }

    private String getStringValue(final ConfigurationParameterKey key) {
        final QualifiedConfigurationParameter param = getConfigurationParameter(key);
        if (param == null) {
            // Unset parameters read as the empty string rather than null.
            return "";
        }
        return param.getUnqualifiedParameter().getValue();
    }

    private Integer getIntValue(final ConfigurationParameterKey key) {
        final QualifiedConfigurationParameter param = getConfigurationParameter(key);
        // Null rather than zero for an unset parameter, so callers such as getLogFileMaxSize can
        // tell an unset value from a stored one.
        if (param == null) {
            return null;
        }
        return param.getUnqualifiedParameter().getIntValue();
    }

    /**
     * Empty values purge the parameter. Otherwise, an existing parameter with at least one value
     * has index 0 overwritten in place, so values ["10", "x"] set to "20" become ["20", "x"]. A
     * missing or valueless parameter gets the value appended by addValue.
     */
    private void setConfigurationParameterValue(final ConfigurationParameterKey key, final String value) {
        if (!StringUtility.isEmptyString(value)) {
            final QualifiedConfigurationParameter param = getConfigurationParameter(key);
            // The isEmpty check avoids calling set(0, ...) on an empty list, which would throw
            // IndexOutOfBoundsException.
            if (param != null && !param.getValues().isEmpty()) {
                param.getValues().set(0, value);
            }
            else {
                addValue(key, value);
            }
        }
        else {
            purgeConfigurationParameterValues(key);
        }
    }

    /**
     * Reuses an existing parameter or creates one under a new qualified key, then appends the
     * value. It then puts the parameter back into the global map so that a new parameter is found
     * by later lookups.
     */
    private void addValue(final ConfigurationParameterKey key, final String value) {
        QualifiedConfigurationParameter param = getConfigurationParameter(key);
        if (param == null) {
            param = new QualifiedConfigurationParameter();
            param.setKey(createQualifiedKey(key));
        }

        param.getValues().add(value);
        setParameter(param);
    }

    /**
     * Removes the parameter from the global map and from each component view's map under the same
     * qualified key, so getAllConfiguration no longer returns it. The keyMap entry itself is kept.
     */
    private void purgeConfigurationParameterValues(final ConfigurationParameterKey key) {
        getGlobalConfiguration().remove(getQualifiedKey(key));

        for (final NodeComponentView component : componentConfiguration.values()) {
            component.getConfigurationMap().remove(getQualifiedKey(key));
        }
    }

    /**
     * Keyed by the parameter's own qualified key, replacing any parameter already stored under it.
     */
    private void setParameter(final QualifiedConfigurationParameter param) {
        getGlobalConfiguration().put(param.getKey(), param);
    }

    /**
     * Returns false when unset. Otherwise Boolean.valueOf accepts only "true" in any letter case,
     * so "TRUE" gives true and "yes" or "1" gives false.
     */
    private boolean getBooleanValue(final ConfigurationParameterKey key) {
        final QualifiedConfigurationParameter param = getConfigurationParameter(key);
        if (param == null) {
            return false;
        }
        return Boolean.valueOf(param.getUnqualifiedParameter().getValue());
    }

    /**
     * Null when no view of that type has been added.
     */
    public NodeComponentView getComponentConfiguration(final ComponentType type) {
        return componentConfiguration.get(type);
    }

    public void addComponentConfiguration(final NodeComponentView component) {
        componentConfiguration.put(component.getType(), component);
    }

    /**
     * This method returns the entire configuration parameters for entity.
     * 
     * @return a collection of all configuration parameters included in the global value collection and the specific
     *         component type value maps.
     */
    public QualifiedConfigurationParameterMap getAllConfiguration() {

        // A new map is built on each call, so adding entries to or removing them from the result
        // leaves the stored maps unchanged.
        final QualifiedConfigurationParameterMap map = new QualifiedConfigurationParameterMap();

        map.putAll(globalConfiguration);

        // Component maps are copied after the global one, so on an equal key a component's
        // parameter replaces the global one. The order among components follows HashMap iteration.
        for (final NodeComponentView component : componentConfiguration.values()) {
            map.putAll(component.getConfigurationMap());
        }

        return map;
    }

    /**
     * @param type the component type
     * @return whether configuration is kept for the given component type
     */
    public boolean hasComponentTypeConfiguration(final ComponentType type) {
        // Answers only from the fixed CONFIG_TYPES set: true for the health monitor and the
        // notification dispatcher, whether or not a view of that type has been added.
        return CONFIG_TYPES.contains(type);
    }

    protected HealthMonitorViewImpl getHealthMonitorView() {
        // Casts whatever view is stored under HEALTH_MONITOR. A view of another class registered
        // for that type makes this throw ClassCastException, while an absent one gives null.
        return (HealthMonitorViewImpl) componentConfiguration.get(ComponentType.HEALTH_MONITOR);
    }

    protected NotificationDispatcherViewImpl getNotificationDispatcherView() {
        return (NotificationDispatcherViewImpl) componentConfiguration.get(ComponentType.NOTIFICATION_DISPATCHER);
    }

    /**
     * Initializes the global configuration parameters from the provided map, and attempts to extract any NodeComponent
     * configuration that may be included as well.
     * 
     * @param allParameters
     */
    private void setConfiguration(final QualifiedConfigurationParameterMap allParameters) {
        // Only the map's default values are used for the global store; the per-type defaults go to
        // the component views next.
        final QualifiedConfigurationParameterMap defaults = allParameters.getConfigurationMapDefaults();
        setGlobalConfiguration(defaults);
        configureNodeComponentTypes(allParameters);
        // Rebuilds keyMap from the global map after the component views are attached. keyMap
        // therefore covers global keys only, not keys that exist solely in a component map.
        buildKeyMap();
    }

    private void configureNodeComponentTypes(final QualifiedConfigurationParameterMap allParameters) {
        // Creates one view per CONFIG_TYPES entry through the factory and loads it with that
        // type's defaults from the same map. Each new view replaces any earlier view of its type.
        for (final ComponentType type : CONFIG_TYPES) {
            final NodeComponentView component = NodeComponentViewImpl.createNodeComponent(type);
            final QualifiedConfigurationParameterMap defaults = allParameters.getConfigurationMapDefaults(type);
            component.setConfigurationMap(defaults);
            addComponentConfiguration(component);
        }
    }

    public String getSmsValidationPattern() {
        return getStringValue(ConfigurationParameterKey.SMS_VALIDATION_PATTERN);
    }

    public void setSmsValidationPattern(final String smsValidationPattern) {
        // Null purges directly; an empty pattern is also purged, inside
        // setConfigurationParameterValue.
        if (smsValidationPattern == null) {
            purgeConfigurationParameterValues(ConfigurationParameterKey.SMS_VALIDATION_PATTERN);
        }
        else {
            setConfigurationParameterValue(ConfigurationParameterKey.SMS_VALIDATION_PATTERN, smsValidationPattern);
        }
    }

    public String getSmsValidationTemplate() {
        return getStringValue(ConfigurationParameterKey.SMS_VALIDATION_TEMPLATE);
    }

    public void setSmsValidationTemplate(final String smsValidationTemplate) {
        if (smsValidationTemplate == null) {
            purgeConfigurationParameterValues(ConfigurationParameterKey.SMS_VALIDATION_TEMPLATE);
        }
        else {
            setConfigurationParameterValue(ConfigurationParameterKey.SMS_VALIDATION_TEMPLATE, smsValidationTemplate);
        }
    }

    public boolean isEnableSMSValidation() {
        return getBooleanValue(ConfigurationParameterKey.ENABLE_SMS_VALIDATION);
    }

    public void setEnableSMSValidation(final boolean enableSMSValidation) {
        // String.valueOf yields "true" or "false", which is never empty, so a boolean setter
        // always stores a value and never purges it.
        setConfigurationParameterValue(ConfigurationParameterKey.ENABLE_SMS_VALIDATION,
                String.valueOf(enableSMSValidation));
    }

    public boolean isEnableSMSSimpleResponse() {
        return getBooleanValue(ConfigurationParameterKey.ENABLE_SMS_SIMPLE_RESPONSE);
    }

    public void setEnableSMSSimpleResponse(final boolean enableSMSSimpleResponse) {
        setConfigurationParameterValue(ConfigurationParameterKey.ENABLE_SMS_SIMPLE_RESPONSE,
                String.valueOf(enableSMSSimpleResponse));
    }
}
