/*
 * Holds a node's editable configuration for a web view: its own parameters in a qualified
 * parameter map, the defaults in a separate Configuration, and one configuration object per
 * component type. Typed getters and setters for logging, timeouts, serial devices, socket proxies,
 * phone classes and other settings all go through one path: resolve the unqualified key to a
 * qualified key through keyMap, look it up in the node's map, and fall back to the defaults when
 * asked to. Setters write into the node's map only and never touch the defaults. Start and stop
 * state is read from the inherited activity and heartbeat status, while requested changes are
 * written to the node manager component's configuration, so that component must be added before
 * those calls.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.component.node.manager.HeartbeatStatus;
import com.mitebex.apex.exceptions.TelviRoIncompleteInitializationException;
import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.ConfigurationParameter;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.PhoneClass;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import com.mitebex.apex.model.config.SerialDevice;
import com.mitebex.apex.model.config.SocketProxy;
import com.mitebex.apex.model.location.NodeImpl;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Natural ordering compares node names first and type names second; callers must pass a NodeImpl
 * or the cast throws.
 */
public abstract class NodeViewImpl extends NodeImpl implements NodeView {

    private String description;
    /**
     * Fallback values consulted by lookups that include defaults; must be set before any such
     * lookup, because it is dereferenced without a null check.
     */
    private Configuration defaultConfiguration;

    /**
     * The node's own parameters keyed by qualified key; replacing it through setConfigurationMap
     * rebuilds keyMap so both stay in step.
     */
    private QualifiedConfigurationParameterMap configuration;
    /**
     * One entry per ComponentType, so adding a second component of the same type replaces the
     * first.
     */
    private final HashMap<ComponentType, NodeComponentView> componentConfiguration;

    // table from unqualified configurationKey to qualifiedConfigurationKey.
    private final HashMap<ConfigurationParameterKey, QualifiedConfigurationParameterKey> keyMap;

    /**
     * A fresh node starts with activity STOPPED and status ACTIVE, with empty parameter, key and
     * component maps.
     */
    public NodeViewImpl() {
        super.setActivityStatus(ActivityStatus.STOPPED);
        keyMap = new HashMap<ConfigurationParameterKey, QualifiedConfigurationParameterKey>();
        configuration = new QualifiedConfigurationParameterMap();
        componentConfiguration = new HashMap<ComponentType, NodeComponentView>();
        setStatus(Status.ACTIVE);
    }

    public boolean isNew() {
        // An id of 0 is treated as new, so the result depends only on the inherited id.
        return getId() == 0;
    }

    public void setDescription(String description) {
        // Validates the description against a 200-character limit before storing it.
        checkLength("Description", description, null, 200);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Maps the boolean onto Status: true gives ACTIVE and false gives INACTIVE, matching
     * getNodeStatus.
     */
    public void setNodeStatus(boolean status) {
        if (status) {
            setStatus(Status.ACTIVE);
        } else {
            setStatus(Status.INACTIVE);
        }
    }

    public boolean getNodeStatus() {
        return getStatus().isActive();
    }

    public Configuration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public void setDefaultConfiguration(Configuration defaultConfiguration) {
        this.defaultConfiguration = defaultConfiguration;
    }

    public QualifiedConfigurationParameterMap getConfigurationMap() {
        return configuration;
    }

    public void setConfigurationMap(QualifiedConfigurationParameterMap configuration) {
        this.configuration = configuration;
        // Rebuilding is required because lookups go through keyMap; without it, keys from the new
        // map would not be found and old keys would linger.
        buildKeyMap();
    }

    /*
   * Helper method that returns a Collection of device engines for this node
   *
   * @return Collection of device engines, or null if there are no components
   */
    public Collection<NodeComponentView> getDeviceEngines() {
        // No component collection means the result is null, not an empty set, so callers must
        // check for null.
        if (getComponents() == null)
            return null;
        // A HashSet collapses components that compare equal, so the count can be lower than the
        // number of device-engine components.
        Collection<NodeComponentView> deviceEngines = new HashSet<NodeComponentView>();
        for (NodeComponentModel component : getComponents()) {
            if (component.isDeviceEngine())
                deviceEngines.add((NodeComponentView) component);

        }
        return deviceEngines;
    }


    /**
     * Helper method that returns a boolean if this node is full of
     * engines (by component type)
     *
     * @return true if there are the maximum amount allowed
     */
    public boolean isFullOfDeviceEngines() {

        // Guards the getDeviceEngines call below, which would return null with no components.
        if (getComponents() == null) {
            return false;
        }
        // Full means the number of device engines present is at least the number of device engine
        // types defined in ComponentType.DEVICE_ENGINES.
        if (getDeviceEngines().size() >= ComponentType.DEVICE_ENGINES.size()) {
            return true;
        } else {
            return false;
        }
    }

    public void stop() {
        // Stopping only records a requested STOPPED status in the node manager configuration; it
        // does not change this node's own activity status.
        shutdownNodeManager();
    }


    public PhoneClass createPhoneClass() {
        // Builds the phone class from the default configuration's XML if one exists, otherwise
        // from the no-argument constructor.
        ConfigurationParameter param = getDefaultConfigurationParameter(ConfigurationParameterKey.PHONE_CLASS_XML_DESCRIPTION);
        if (param != null) {
            return new PhoneClass(param.getString());
        } else {
            return new PhoneClass();
        }
    }

    /**
     * Returns false when there is no default phone class XML, or when addPhoneClass rejects it
     * because a class of the same name is already stored on the node.
     */
    public boolean addDefaultPhoneClass() {
        ConfigurationParameter param = getDefaultConfigurationParameter(ConfigurationParameterKey.PHONE_CLASS_XML_DESCRIPTION);
        if (param != null) {
            PhoneClass phoneClass = new PhoneClass(param.getString());
            return addPhoneClass(phoneClass);
        }

        return false;
    }

    /**
     * Sets the requested activity status on the node manager configuration.
     */
    public void setRequestedActivityStatus(ActivityStatus activityStatus) {
        NodeManagerViewImpl nodeManager = getNodeManagerView();
        if (nodeManager == null) {
            throw new TelviRoIncompleteInitializationException("missing expected node manager configuration");
        }
        // The status is stored as its toString text, which getRequestedActivityStatus later parses
        // back with valueOf.
        nodeManager.setNodeManagerActivityStatus(activityStatus.toString());
    }

    private void shutdownNodeManager() {
        setRequestedActivityStatus(ActivityStatus.STOPPED);
    }

    /**
     * Combines actual activity, heartbeat and requested status into a display name. Example:
     * current STARTED, heartbeat alive and requested STOPPED gives "STOPPING"; current STARTED
     * with a heartbeat that is not alive gives the heartbeat status name.
     */
    public String getRequestedActivityStatus() {
        NodeManagerViewImpl nodeManager = getNodeManagerView();
        if (nodeManager == null) {
            throw new TelviRoIncompleteInitializationException("missing expected node manager configuration");
        }
        ActivityStatus currentActivityStatus = getActivityStatus();
        String requestedActivityStatusName = nodeManager.getNodeManagerActivityStatus();
        // With no requested status stored, the current status stands in, so a started and alive
        // node with no request shows "RUNNING".
        ActivityStatus configuredActivityStatus = currentActivityStatus;
        if (!StringUtility.isEmptyString(requestedActivityStatusName)) {
            // A stored name that is not an ActivityStatus constant makes valueOf throw here.
            configuredActivityStatus = ActivityStatus.valueOf(requestedActivityStatusName);
        }
        if (currentActivityStatus.isStarted()) {
            if (!getHeartbeatStatus().isAlive()) {
                return getHeartbeatStatus().getName();
            }
            // ok now that the node has sent us an alive heartbeat, we are considered to be "STARTED"
            // now find out the configured operating state to decide if we show RUNNING or STOPPING
            if (configuredActivityStatus.isStarted()) {
                return "RUNNING";
            }
            if (configuredActivityStatus.isStopped()) {
                // still running but configured to stop
                return "STOPPING";
            }
        }
        // A failed node with a heartbeat that is not alive reports the heartbeat name; a failed
        // node with a live heartbeat falls through to "STOP".
        if (currentActivityStatus.isFailed()) {
            if (!getHeartbeatStatus().isAlive()) {
                return getHeartbeatStatus().getName();
            }
        }
        // Reached for stopped nodes, for failed nodes with a live heartbeat, and for started,
        // alive nodes whose requested status is neither started nor stopped.
        return "STOP";
    }

    /**
     * A node reported as started but whose heartbeat is UNREACHABLE counts as stopped, as do
     * STOPPED and FAILED nodes.
     */
    public boolean isStopped() {
        if ((getActivityStatus().isStarted())
                && (getHeartbeatStatus() == HeartbeatStatus.UNREACHABLE)) {
            return true;
        } else {
            return getActivityStatus().isStopped() || getActivityStatus().isFailed();
        }
    }

    public boolean isStarted() {
        if (getActivityStatus().isStarted()) {
            // WARNING counts as started alongside an alive heartbeat; any other heartbeat makes a
            // started node not started.
            return getHeartbeatStatus().isAlive() || getHeartbeatStatus() == HeartbeatStatus.WARNING; //consider the node as started if it is providing a warning status too
        } else {
            return false;
        }
    }

    /**
     * Boxes the inherited id so it can be set on new qualified keys.
     */
    protected Long getNodeId() {
        return new Long(getId());
    }

    private void buildKeyMap() {
        keyMap.clear();
        // Each qualified key is indexed by its unqualified key; if two qualified keys share one
        // parameter key, the last one seen wins.
        for (QualifiedConfigurationParameterKey key : configuration.keySet()) {
            keyMap.put(key.getParameterKey(), key);
        }
    }

    protected QualifiedConfigurationParameterKey getQualifiedKey(ConfigurationParameterKey key) {
        return keyMap.get(key);
    }

    /**
     * New keys carry this node's id, so a node that is still new (id 0) creates keys with node id
     * 0.
     */
    protected QualifiedConfigurationParameterKey createQualifiedKey(ConfigurationParameterKey key) {
        QualifiedConfigurationParameterKey qualKey = new QualifiedConfigurationParameterKey();
        qualKey.setNodeId(getNodeId());
        qualKey.setParameterKey(key);

        // store key to map for re-use at a later time.
        keyMap.put(key, qualKey);

        return qualKey;
    }

    protected ConfigurationParameter getDefaultConfigurationParameter(ConfigurationParameterKey key) {
        return (ConfigurationParameter) getDefaultConfiguration().get(key);
    }

    public ConfigurationParameter getConfigurationParameter(ConfigurationParameterKey key) {
        return getConfigurationParameter(key, true);
    }

    /**
     * The node's own value takes precedence; the default is used only when the node has no entry
     * and includeDefaults is true. Example: LM_LOG_LEVEL absent locally but present in defaults
     * returns the default with includeDefaults, and null without it.
     */
    public ConfigurationParameter getConfigurationParameter(ConfigurationParameterKey key, boolean includeDefaults) {

        QualifiedConfigurationParameter qualifiedParam = getQualifiedConfigurationParameter(key);
        if (qualifiedParam != null) {
            return qualifiedParam.getUnqualifiedParameter();
        }

        if (includeDefaults) {
            ConfigurationParameter defaultParam = getDefaultConfigurationParameter(key);
            if (defaultParam != null) {
                return defaultParam;
            }
        }

        return null;
    }

    public QualifiedConfigurationParameter getQualifiedConfigurationParameter(ConfigurationParameterKey key) {
        // Two-step lookup: unqualified key to qualified key through keyMap, then qualified key to
        // parameter in the configuration map.
        QualifiedConfigurationParameterKey qk = getQualifiedKey(key);
        if (qk == null) {
            return null;
        }

        return (QualifiedConfigurationParameter) getConfigurationMap().get(qk);
    }

    public List<String> getConfigurationParameterValues(ConfigurationParameterKey key) {
        return getConfigurationParameterValues(key, true);
    }

    public List<String> getConfigurationParameterValues(ConfigurationParameterKey key, boolean includeDefaults) {
        ConfigurationParameter param = getConfigurationParameter(key, includeDefaults);
        if (param == null) {
            // Callers get an empty list instead of null when neither the node nor the defaults
            // have the key.
            return new ArrayList<String>();
        }

        return param.getValues();
    }

    /**
     * Null or empty values are ignored, so this setter cannot clear a parameter; the typed setters
     * call purge for that.
     */
    public void setConfigurationParameterValue(ConfigurationParameterKey key, String value) {
        if (!StringUtility.isEmptyString(value)) {
            QualifiedConfigurationParameter param = getQualifiedConfigurationParameter(key);
            if (param != null && !param.getValues().isEmpty()) {
                // An existing value list keeps its length and only its first element is replaced,
                // so extra values stay in place.
                param.getValues().set(0, value);

            }
            else {
                // otherwise add value
                addValue(key, value);
            }
        }
    }

    public String getConfigurationParameterValue(ConfigurationParameterKey key) {
        return getStringValue(key);
    }

    public String getStringValue(ConfigurationParameterKey key) {
        ConfigurationParameter param = getConfigurationParameter(key);
        if (param == null) {
            // A missing parameter reads as an empty string, which the timeout getters below treat
            // as "not set".
            return "";
        }

        return param.getValue();
    }

    /**
     * Returns null when the parameter is absent, so callers can tell a missing value apart from
     * any number.
     */
    public Integer getIntValue(ConfigurationParameterKey key) {
        ConfigurationParameter param = getConfigurationParameter(key);
        if (param == null) {
            return null;
        }

        return param.getIntValue();
    }

    public Boolean getBooleanValue(ConfigurationParameterKey key) {
        ConfigurationParameter param = getConfigurationParameter(key);
        if (param == null) {
            return null;
        }

        return param.getBooleanValue();
    }

    // convenience method for setting qualified config parameter values
    public void addValue(ConfigurationParameterKey key, String value) {
        // Reuses the existing parameter when there is one, so values accumulate under one key;
        // this is how multi-valued XML lists are stored.
        QualifiedConfigurationParameter param = getQualifiedConfigurationParameter(key);
        if (param == null) {
            param = new QualifiedConfigurationParameter();
            param.setKey(createQualifiedKey(key));
        }
        param.getValues().add(value);
        setParameter(param);
    }

    // convenience method for setting qualified config parameter values
    public void setValues(ConfigurationParameterKey key, List<String> values) {

        QualifiedConfigurationParameter param = getQualifiedConfigurationParameter(key);
        if (param != null) {
            param.setValues(values);
        }
        else {
            addValues(key, values);
        }
    }

    /**
     * Appends all values, creating the parameter and its qualified key on first use, then writes
     * it back.
     */
    public void addValues(ConfigurationParameterKey key, List<String> values) {
        QualifiedConfigurationParameter param = getQualifiedConfigurationParameter(key);
        if (param == null) {
            param = new QualifiedConfigurationParameter();
            param.setKey(createQualifiedKey(key));
        }
        param.getValues().addAll(values);
        setParameter(param);
    }

    /**
     * Removes only the node's own entry; a default value for the same key will still be returned
     * by lookups that include defaults.
     */
    public void purgeConfigurationParameterValues(ConfigurationParameterKey key) {
        getConfigurationMap().remove(getQualifiedKey(key));
    }

    /**
     * Stores under the parameter's own qualified key, replacing any entry with an equal key.
     */
    public void setParameter(QualifiedConfigurationParameter param) {
        getConfigurationMap().put(param.getKey(), param);
    }

    /**
     * Compares by name, then by type name.
     */
    public int compareTo(Object o) {
        NodeImpl nodeImpl = (NodeImpl) o;
        int comparison = getName().compareTo(nodeImpl.getName());

        if (comparison == 0) {
            comparison = getType().getName().compareTo(nodeImpl.getType().getName());
        }
        return comparison;
    }

    public boolean isFileLoggingEnabled() {
        // A missing or unparsable entry, reported as null, is treated as disabled.
        Boolean result = getBooleanValue(ConfigurationParameterKey.LM_LOG_TO_FILE);

        if (result != null) {
            return result.booleanValue();
        }

        return false;
    }

    public void setFileLoggingEnabled(boolean enabled) {
        // Stores the text "true" or "false"; since these are never empty, the value is always
        // written.
        setConfigurationParameterValue(ConfigurationParameterKey.LM_LOG_TO_FILE, Boolean.toString(enabled));
    }

    public String getScriptLogDirectory() {
        return getStringValue(ConfigurationParameterKey.SCRIPT_LOG_DIRECTORY);
    }

    public void setScriptLogDirectory(String directory) {
        // An empty or null directory purges the node's own value, after which the default, if any,
        // shows through.
        if (!StringUtility.isEmptyString(directory)) {
            setConfigurationParameterValue(ConfigurationParameterKey.SCRIPT_LOG_DIRECTORY, directory);
        }
        else {
            purgeConfigurationParameterValues(ConfigurationParameterKey.SCRIPT_LOG_DIRECTORY);
        }
    }

    public String getLogDirectory() {
        return getStringValue(ConfigurationParameterKey.LM_LOG_DIRECTORY);
    }

    public void setLogDirectory(String directory) {
        if (!StringUtility.isEmptyString(directory)) {
            setConfigurationParameterValue(ConfigurationParameterKey.LM_LOG_DIRECTORY, directory);
        }
        else {
            purgeConfigurationParameterValues(ConfigurationParameterKey.LM_LOG_DIRECTORY);
        }
    }

    public Integer getLogFileMaxSize() {
        return getIntValue(ConfigurationParameterKey.LM_MAX_FILE_SIZE);
    }

    public void setLogFileMaxSize(Integer size) {
        // Validates that the size is at least 1 with no upper limit, then stores its decimal text;
        // null purges the node's value.
        checkRange("Max Log File Size", size, 1, null);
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

    public void setLogFileBackups(Integer backups) {
        // Zero backups are allowed, unlike the maximum file size, whose lower bound is 1.
        checkRange("Number Of Backups", backups, 0, null);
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

    public void setLogLevel(String logLevel) {
        if (!StringUtility.isEmptyString(logLevel)) {
            setConfigurationParameterValue(ConfigurationParameterKey.LM_LOG_LEVEL, logLevel);
        }
        else {
            purgeConfigurationParameterValues(ConfigurationParameterKey.LM_LOG_LEVEL);
        }
    }

    public String getResponseTimeOut() {
        // Reading has a side effect: when neither the node nor the defaults provide a value, "2"
        // is written into the node's configuration and returned.
        String timeOut = getConfigurationParameterValue(ConfigurationParameterKey.SHARED_RESPONSE_TIMEOUT);
        if (StringUtility.isEmptyString(timeOut)) {
            setResponseTimeOut("2");
            return "2";
        }
        return timeOut;
    }

    public void setResponseTimeOut(String responseTime) {
        checkLength("Response Timeout", responseTime, null, 20);
        // Only digit strings are accepted, after a 20-character length check.
        checkRegex("Response Timeout", responseTime, "[0-9]*");
        setConfigurationParameterValue(ConfigurationParameterKey.SHARED_RESPONSE_TIMEOUT, responseTime);
    }

    public String getCarrierTimeOut() {
        // Like the response timeout, an empty value makes the getter write and return the default
        // "120".
        String timeOut = getConfigurationParameterValue(ConfigurationParameterKey.SHARED_CARRIER_DETECT_TIMEOUT);
        if (StringUtility.isEmptyString(timeOut)) {
            setCarrierTimeOut("120");
            return "120";
        }
        return timeOut;
    }

    public void setCarrierTimeOut(String carrierTimeOut) {
        checkLength("Carrier Timeout", carrierTimeOut, null, 20);
        checkRegex("Carrier Timeout", carrierTimeOut, "[0-9]*");
        setConfigurationParameterValue(ConfigurationParameterKey.SHARED_CARRIER_DETECT_TIMEOUT, carrierTimeOut);
    }

    public boolean isComponentStatisticsLoggingEnabled() {
        Boolean result = getBooleanValue(ConfigurationParameterKey.COMPONENT_STATISTICS_LOGGING_ENABLED);

        if (result != null) {
            return result.booleanValue();
        }

        return false;
    }

    public void setComponentStatisticsLoggingEnabled(boolean enabled) {
        setConfigurationParameterValue(ConfigurationParameterKey.COMPONENT_STATISTICS_LOGGING_ENABLED,
                Boolean.toString(enabled));
    }

    public List<SerialDevice> getSerialDevices() {
        ArrayList<SerialDevice> serialDevices = new ArrayList<SerialDevice>();
        // Includes default values, so devices defined only in the defaults also appear; each
        // stored XML string becomes one SerialDevice.
        List<String> xmlStrings = getConfigValues(ConfigurationParameterKey.SHARED_SERIAL_DEVICE_XML_DESCRIPTION);
        for (int i = 0; i < xmlStrings.size(); i++) {
            serialDevices.add(new SerialDevice(xmlStrings.get(i)));
        }
        return serialDevices;
    }

    public void purgeSerialDevices() {
        purgeConfigurationParameterValues(ConfigurationParameterKey.SHARED_SERIAL_DEVICE_XML_DESCRIPTION);
    }

    /**
     * Creates (or over-writes) all SerialDevices for this Node.
     *
     * @param serialDevices - a list of SerialDevice objects
     */
    public void setSerialDevices(List<SerialDevice> serialDevices) {
        // Purges before adding, so the result is exactly the given list; an empty list leaves the
        // node with no own serial devices, but defaults still show through on read.
        purgeSerialDevices();
        if (!serialDevices.isEmpty()) {
            for (int i = 0; i < serialDevices.size(); i++) {
                addConfigValue(ConfigurationParameterKey.SHARED_SERIAL_DEVICE_XML_DESCRIPTION,
                        serialDevices.get(i).getValueXML());
            }
        }
    }

    public List<SocketProxy> getSocketProxies() {
        ArrayList<SocketProxy> socketProxies = new ArrayList<SocketProxy>();
        // Proxies can be stored under several keys, so every key from SocketProxy.getKeys is read
        // and the results are concatenated in key order.
        for (ConfigurationParameterKey key : SocketProxy.getKeys()) {
            List<String> xmlStrings = getConfigValues(key);
            for (int i = 0; i < xmlStrings.size(); i++) {
                socketProxies.add(new SocketProxy(xmlStrings.get(i)));
            }
        }
        return socketProxies;
    }

    public void setSocketProxies(List<SocketProxy> socketProxies) {
        purgeSocketProxies();
        if (!socketProxies.isEmpty()) {
            for (int i = 0; i < socketProxies.size(); i++) {
                SocketProxy proxy = socketProxies.get(i);
                // Each proxy is stored under the key it reports itself, after all proxy keys were
                // purged.
                addConfigValue(proxy.getKey(), proxy.getValueXML());
            }
        }
    }

    private void purgeSocketProxies() {
        for (ConfigurationParameterKey key : SocketProxy.getKeys()) {
            purgeConfigurationParameterValues(key);
        }
    }

    public List<PhoneClass> getPhoneClasses() {
        ArrayList<PhoneClass> phoneClasses = new ArrayList<PhoneClass>();
        // Reads only the node's own phone classes, unlike getPhoneClassMap, which includes
        // defaults unless told otherwise.
        List<String> xmlStrings = getConfigValues(ConfigurationParameterKey.PHONE_CLASS_XML_DESCRIPTION, false);
        for (int i = 0; i < xmlStrings.size(); i++) {
            phoneClasses.add(new PhoneClass(xmlStrings.get(i)));
        }
        return phoneClasses;
    }

    public LinkedHashMap<String, PhoneClass> getPhoneClassMap() {
        return getPhoneClassMap(true);
    }

    public LinkedHashMap<String, PhoneClass> getPhoneClassMap(boolean includeDefaults) {
        LinkedHashMap<String, PhoneClass> phoneClasses = new LinkedHashMap<String, PhoneClass>();
        List<String> xmlStrings = getConfigValues(ConfigurationParameterKey.PHONE_CLASS_XML_DESCRIPTION, includeDefaults);
        for (int i = 0; i < xmlStrings.size(); i++) {
            PhoneClass pc = new PhoneClass(xmlStrings.get(i));
            // Keyed by name in stored order; a later XML entry with the same name replaces the
            // earlier one in the map.
            phoneClasses.put(pc.getName(), pc);
        }
        return phoneClasses;
    }

    public void purgePhoneClasses() {
        purgeConfigurationParameterValues(ConfigurationParameterKey.PHONE_CLASS_XML_DESCRIPTION);
    }

    /**
     * Creates (or over-writes) all PhoneClasses for this Node.
     *
     * @param phoneClasses - a list of PhoneClass objects
     */
    public boolean setPhoneClasses(List<PhoneClass> phoneClasses) {
        // Rejects the whole list before anything is purged if two classes share a name, so the
        // stored classes are left as they were.
        HashSet<String> names = new HashSet<String>();
        for (PhoneClass phoneclass : phoneClasses) {
            if (!names.add(phoneclass.getName())) return false; //Duplicate phone class
        }
        purgePhoneClasses();
        if (!phoneClasses.isEmpty()) {
            for (int i = 0; i < phoneClasses.size(); i++) {
                PhoneClass phoneclass = phoneClasses.get(i);
                if (hasPhoneClassName(phoneclass.getName())) return false; //Duplicate phone class
                addPhoneClass(phoneclass);
            }
        }
        return true;
    }

    /**
     * Creates a new PhoneClass for this Node.
     *
     * @param phoneclass - a PhoneClass object
     */
    public boolean addPhoneClass(PhoneClass phoneclass) {
        // The duplicate check looks only at the node's own classes, so a class can share a name
        // with one that exists only in the defaults.
        if (hasPhoneClassName(phoneclass.getName())) return false;
        addConfigValue(ConfigurationParameterKey.PHONE_CLASS_XML_DESCRIPTION, phoneclass.getValueXML());
        return true;
    }

    /**
     * Retrieves true if a phone class of this name exists on this node.
     *
     * @param name - the name of the phone class to look for
     */
    public boolean hasPhoneClassName(String name) {
        // Excludes defaults, so names known only from the default configuration are not reported
        // as present.
        LinkedHashMap<String, PhoneClass> classMap = getPhoneClassMap(false);
        return classMap.keySet().contains(name);
    }

    /**
     * Retrieves the index of the phone class by this name
     *
     * @param name - the name of the phone class to find
     * @return the index of the phone class, or -1 if it is not found
     */
    public int indexOfPhoneClassName(String name) {
        // Looks the class up by name including defaults, then finds its position in the node's own
        // list using PhoneClass equality; the result is -1 when there is no equal element there.
        PhoneClass phoneClass = getPhoneClass(name);
        List<PhoneClass> phoneClasses = getPhoneClasses();
        return phoneClasses.indexOf(phoneClass);
    }

    /**
     * Modifies the indicated phone class. This method uses the original name
     * of the phone class in its parameters to determine what element it should replace.
     *
     * @param phoneclass - a PhoneClass object
     * @param originalPhoneClassName - the name of the phone class which should be replaced by the parameter above
     */
    public boolean setPhoneClass(PhoneClass phoneclass, String originalPhoneClassName) {

        LinkedHashMap<String, PhoneClass> classMap =  getPhoneClassMap(false);
        if (!classMap.keySet().contains(originalPhoneClassName)) return false; //Phone class does not exist

        // Keeping the same name replaces the entry in place, and a LinkedHashMap keeps its
        // position in the order.
        if (phoneclass.getName().equals(originalPhoneClassName)) {

            classMap.put(phoneclass.getName(), phoneclass);
        } else {
            if (hasPhoneClassName(phoneclass.getName())) return false; //Duplicate phone class
            // Renaming removes the old entry and appends the new one, so a renamed class moves to
            // the end of the list.
            classMap.remove(originalPhoneClassName);
            classMap.put(phoneclass.getName(), phoneclass);
        }
        // Writes back the whole list, because classes are stored as values of one multi-valued
        // parameter and cannot be replaced one by one.
        setPhoneClasses(Arrays.asList(classMap.values().toArray(new PhoneClass[]{})));
        return true;
    }

    /**
     * Retrieves the PhoneClass object with the name value specified from this Node's
     * list of PhoneClasses.
     *
     * @param className - the name of the phone class to find
     * @return the found class or null if not found
     */
    public PhoneClass getPhoneClass(String className) {
        // Includes defaults, so a class defined only in the default configuration is also found.
        LinkedHashMap<String, PhoneClass> classMap = getPhoneClassMap();
        return classMap.get(className);
    }

    /**
     * Removes the specified PhoneClasses from this Node.
     *
     * @param classNames - the list of the names of the phone classes to remove
     */
    public void removePhoneClasses(List<String> classNames) {
        LinkedHashMap<String, PhoneClass> classMap = getPhoneClassMap(false);
        for (int i=0;i<classNames.size();i++) {
            // Names that are not present are ignored, then the remaining classes are written back
            // in their original order.
            classMap.remove(classNames.get(i));
        }
        setPhoneClasses(Arrays.asList(classMap.values().toArray(new PhoneClass[]{})));
    }

    private List<String> getConfigValues(ConfigurationParameterKey key) {
        return getConfigValues(key, true);
    }

    private List<String> getConfigValues(ConfigurationParameterKey key, boolean includeDefaults) {
        return getConfigurationParameterValues(key, includeDefaults);
    }

    private void addConfigValue(ConfigurationParameterKey key, String value) {
        addValue(key, value);
    }

    /**
     * get the full path name and executable name for the health monitor
     */
    public String getHealthMonitorExecutable() {
        return getStringValue(ConfigurationParameterKey.HM_EXECUTABLE);
    }

    public void setHealthMonitorExecutable(String healthMonitorExecutable) {
        // Only null purges; an empty string is passed on and ignored, which leaves any existing
        // value in place.
        if (healthMonitorExecutable == null) {
            purgeConfigurationParameterValues(ConfigurationParameterKey.HM_EXECUTABLE);
        }
        else {
            setConfigurationParameterValue(ConfigurationParameterKey.HM_EXECUTABLE, healthMonitorExecutable);
        }
    }

    /**
     * get the configuration for the component of the given type
     */
    public NodeComponentView getComponentConfiguration(ComponentType type) {
        return componentConfiguration.get(type);
    }

    /**
     * Add the persistent configuration state of a component to the node configuration
     */
    public void addComponentConfiguration(NodeComponentView component) {
        componentConfiguration.put(component.getType(), component);
    }

    public QualifiedConfigurationParameterMap getAllConfiguration() {
        QualifiedConfigurationParameterMap map = new QualifiedConfigurationParameterMap();

        // add all parameters from the node configuration
        map.putAll(configuration);

        // now add all of the parameters from each component's configuration
        // note we are operating on the underlying QualifiedConfigurationParameterMaps
        for (NodeComponentView component : componentConfiguration.values()) {
            // The components are read in HashMap order, so if two components share a qualified
            // key, which one wins is not defined.
            map.putAll(component.getConfigurationMap());
        }

        return map;
    }

    protected HubViewImpl getHubView() {
        // Each typed accessor returns null when no component of that type was added, and throws
        // ClassCastException if the stored object is of another class.
        return (HubViewImpl) componentConfiguration.get(ComponentType.HUB);
    }

    protected NotificationDispatcherViewImpl getNotificationDispatcherView() {
        return (NotificationDispatcherViewImpl) componentConfiguration.get(ComponentType.NOTIFICATION_DISPATCHER);
    }

    protected NodeManagerViewImpl getNodeManagerView() {
        return (NodeManagerViewImpl) componentConfiguration.get(ComponentType.NODE_MANAGER);
    }

    public String getCallbackNumber() {
        return getStringValue(ConfigurationParameterKey.NODE_CALLBACK_NUMBER);
    }

    public void setCallbackNumber(String value) {
        // An empty or null number purges the node's own value, the same pattern used by the log
        // directory setters.
        if (!StringUtility.isEmptyString(value)) {
            setConfigurationParameterValue(ConfigurationParameterKey.NODE_CALLBACK_NUMBER, value);
        }
        else {
            purgeConfigurationParameterValues(ConfigurationParameterKey.NODE_CALLBACK_NUMBER);
        }
    }

}
