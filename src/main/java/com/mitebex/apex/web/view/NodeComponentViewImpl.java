package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.component.node.manager.HeartbeatStatus;
import com.mitebex.apex.model.NodeComponentModelImpl;
import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.ConfigurationParameter;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * {@link Component} configuration details and its {@link Node}. This object is
 * used by the controller for the <code>viewNode</code> and
 * <code>editNode</code> pages. Instances of this component can represent either
 * a device engine or event processor.
 * 
 */
public abstract class NodeComponentViewImpl extends NodeComponentModelImpl implements NodeComponentView
{

    /**
     * The component's description.
     */
    private String description;

    /**
     * Fallback configuration used when a parameter is not in the configuration map.
     */
    private Configuration defaultConfiguration;

    /**
     * the current configuration of any values for this Node Component.
     */
    private QualifiedConfigurationParameterMap configuration;

    private final HashMap<ConfigurationParameterKey, QualifiedConfigurationParameterKey> keyMap;

    public NodeComponentViewImpl()
    {
        super.setActivityStatus(ActivityStatus.STOPPED);
        keyMap = new HashMap<ConfigurationParameterKey, QualifiedConfigurationParameterKey>();
        configuration = new QualifiedConfigurationParameterMap();
    }


    public NodeComponentViewImpl(NodeView node)
    {
        this();
        this.setNode(node);
    }

    /*------------------ Start of Getters and Setters ---------------------*/

    /**
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }


    public void setDescription(String description)
    {
        checkLength("Description", description, null, 200);
        this.description = description;
    }



    /**
     * @return the defaultConfiguration
     */
    public Configuration getDefaultConfiguration()
    {
        return defaultConfiguration;
    }



    /**
     * @param defaultConfiguration the defaultConfiguration to set
     */
    @Override
    public void setDefaultConfiguration(Configuration defaultConfiguration)
    {
        this.defaultConfiguration = defaultConfiguration;
    }



    /**
     * @return the configuration
     */
    public QualifiedConfigurationParameterMap getConfigurationMap()
    {
        return configuration;
    }


    @Override
    public Long getNodeId()
    {
        // The node id is only available when this view has a node.
        if (this.getNode() != null)
        { // We have a reference to the node, so use it
            return super.getNodeId();
        }
        else
        {
            return null;
        }

    }

    /**
     * @param configuration the configuration to set
     */
    public void setConfigurationMap(QualifiedConfigurationParameterMap configuration)
    {
        this.configuration = configuration;
        buildKeyMap();

    }


    /**
     * Rebuilds the keyMap from the configuration map, so a parameter can be looked up
     * directly by its unqualified key.
     */
    private void buildKeyMap()
    {
        this.keyMap.clear();
        for (QualifiedConfigurationParameterKey key : configuration.keySet())
        {
            keyMap.put(key.getParameterKey(), key);
        }
    }


    protected QualifiedConfigurationParameterKey getQualifiedKey(ConfigurationParameterKey key)
    {
        return keyMap.get(key);
    }


    /**
     * Creates a key qualified by this component's node id and type, and registers it in the keyMap.
     */
    protected QualifiedConfigurationParameterKey createQualifiedKey(ConfigurationParameterKey key)
    {
        QualifiedConfigurationParameterKey qualKey = new QualifiedConfigurationParameterKey();
        qualKey.setNodeId(this.getNodeId());
        qualKey.setComponentType(this.getType());
        qualKey.setParameterKey(key);
        keyMap.put(key, qualKey);
        return qualKey;
    }



    /**
     * Based on the {@link ConfigurationParameterKey} passed in, this will retrieve the parameter from the <code>
     * configuration</code> or <code>defaultConfiguration</code> if there is one defined.
     * @param key
     * @return
     */
    public ConfigurationParameter getConfigurationParameter(ConfigurationParameterKey key)
    {
        QualifiedConfigurationParameter qualifiedParam = this.getQualifiedConfigurationParameter(key);
        if (qualifiedParam != null)
        {
            return qualifiedParam.getUnqualifiedParameter();
        }
        else
        {
            ConfigurationParameter defaultParam = this.getDefaultConfigurationParameter(key);
            if (defaultParam != null)
            {
                return defaultParam;
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * This returns the QualifiedConfigurationParam (NOT appliable to the defaultConfiguration)
     * @param key
     * @return
     */
    public QualifiedConfigurationParameter getQualifiedConfigurationParameter(ConfigurationParameterKey key)
    {
        QualifiedConfigurationParameterKey qk = this.getQualifiedKey(key);
        if (qk != null)
        {
            return (QualifiedConfigurationParameter) this.getConfigurationMap().get(qk);
        }
        else
        {
            return null;
        }
    }

    /**
     * This returns the ConfigurationParameter from the defaultConfiguration (NOT appliable
     * to the ConfigurationParameterMap directly)
     * @param key
     * @return
     */
    public ConfigurationParameter getDefaultConfigurationParameter(ConfigurationParameterKey key)
    {
        if (this.getDefaultConfiguration() != null)
        {
            return (ConfigurationParameter) this.getDefaultConfiguration().get(key);
        }
        else
        {
            return null;
        }
    }

    /**
     * Based on the {@link ConfigurationParameterKey} passed in, this will grab the first value in the value list.
     * This wraps the <code>getParameterValue</code> in {@link ConfigurationParameter}.
     * @param key
     * @return
     */
    public String getConfigurationParameterValue(ConfigurationParameterKey key)
    {
        return getStringValue(key);
    }


    public String getStringValue(ConfigurationParameterKey key)
    {
        ConfigurationParameter param = getConfigurationParameter(key);
        if (param == null)
        {
            return "";
        }
        return param.getValue();
    }


    public Integer getIntValue(ConfigurationParameterKey key)
    {
        ConfigurationParameter param = getConfigurationParameter(key);
        if (param == null)
        {
            return null;
        }
        return param.getIntValue();
    }


    public Long getLongValue(ConfigurationParameterKey key)
    {
        ConfigurationParameter param = getConfigurationParameter(key);
        if (param == null)
        {
            return null;
        }
        return param.getLongValue();
    }


    public Boolean getBooleanValue(ConfigurationParameterKey key)
    {
        ConfigurationParameter param = getConfigurationParameter(key);
        if (param == null)
        {
            return null;
        }
        return param.getBooleanValue();
    }

    /**
     * Based on the {@link ConfigurationParameterKey} passed in, this will grab the values in the value list.
     * This wraps the <code>getParameterValues</code> in {@link ConfigurationParameter}.
     * @param key
     * @return
     */
    public List<String> getConfigurationParameterValues(ConfigurationParameterKey key)
    {
        ConfigurationParameter param = getConfigurationParameter(key);
        if (param == null)
        {
            return new ArrayList<String>();
        }
        return param.getValues();
    }


    public void setConfigurationParameterValue(ConfigurationParameterKey key, String value)
    {
        if (!StringUtility.isEmptyString(value))
        {
            // NOTE: We always work with the configurationParamMap, so even if there was
            // a value in the defaultConfiguration we add the qualified one to the configurationParamMap.
            // When consumers get the param it extracts it from the QualifiedConfigurationParameter.
            QualifiedConfigurationParameter param = this.getQualifiedConfigurationParameter(key);
            if (param != null && !param.getValues().isEmpty())
            {
                param.getValues().set(0, value);
            }
            else
            {
                this.addValue(key, value);
            }
        }
    }

    public void setOrPurgeConfigurationParameterValue(ConfigurationParameterKey key, String value)
    {
        if (!StringUtility.isEmptyString(value))
        {
            // NOTE: We only need to remove this from the qualifiedConfigurationMap if the value is
            // empty.  We will always work with the configurationParamMap so even if there was
            // a value in the defaultConfiguration we add the qualified one to the configurationParamMap.
            // When consumers get the param it extracts it from the QualifiedConfigurationParameter.
            QualifiedConfigurationParameter param = this.getQualifiedConfigurationParameter(key);
            if (param != null && !param.getValues().isEmpty())
            {
                param.getValues().set(0, value);
            }
            else
            {
                this.addValue(key, value);
            }
        }
        else
        {
            this.purgeConfigurationParameterValues(key);
        }
    }

    public void addValue(ConfigurationParameterKey key, String value)
    {
        QualifiedConfigurationParameter param = this.getQualifiedConfigurationParameter(key);
        if (param == null)
        {
            param = new QualifiedConfigurationParameter();
            param.setKey(this.createQualifiedKey(key));

        }
        param.getValues().add(value);
        setParameter(param);
    }

    /**
     * This will perform an add if the value doesn't exist, or a replace if it does.
     * @param key
     * @param values
     */
    public void setValues(ConfigurationParameterKey key, List<String> values)
    {
        QualifiedConfigurationParameter param = this.getQualifiedConfigurationParameter(key);
        if (param != null)
        {
            // NOTE: do not use addAll here, it is additive logic.  We are replacing
            param.setValues(values);
        }
        else
        {
            addValues(key, values);
        }
    }


    public void addValues(ConfigurationParameterKey key, List<String> values)
    {
        QualifiedConfigurationParameter param = this.getQualifiedConfigurationParameter(key);
        if (param == null)
        {
            param = new QualifiedConfigurationParameter();
            param.setKey(this.createQualifiedKey(key));

        }
        param.getValues().addAll(values);
        setParameter(param);
    }


    public void purgeConfigurationParameterValues(ConfigurationParameterKey key)
    {
        this.getConfigurationMap().remove(this.getQualifiedKey(key));
    }


    public void setParameter(QualifiedConfigurationParameter param)
    {
        this.getConfigurationMap().put(param.getKey(), param);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getRequestedActivityStatus()
    {
        String requestedActivityStatusName = this.getStringValue(ConfigurationParameterKey.ACTIVITY_STATUS);
        ActivityStatus requestedActivityStatus = ActivityStatus.STARTED;
        if (!StringUtility.isEmptyString(requestedActivityStatusName))
        {
            requestedActivityStatus = ActivityStatus.valueOf(requestedActivityStatusName);
        }
        // is the node's agent unreachable?
        if (this.getNode().getActivityStatus().isStarted() && !this.getNode().getHeartbeatStatus().isAlive())
        { // the node is meant to run but its heartbeat is not alive
            return this.getNode().getHeartbeatStatus().getName();
        }

        if (this.getNode().getActivityStatus().isFailed() && !this.getNode().getHeartbeatStatus().isAlive())
        {
            return this.getNode().getHeartbeatStatus().getName();
        }

        else if (this.getNode().getActivityStatus().isStopped() || this.getNode().getActivityStatus().isFailed())
        { // if the node is stopped and the component is configured to start, it can be started
            if (requestedActivityStatus.equals(ActivityStatus.STARTED))
            {
                return START;
            }
        }
        else
        {
            ActivityStatus currentActivityStatus = getActivityStatus();
            if (currentActivityStatus.equals(ActivityStatus.STOPPED) && requestedActivityStatus.equals(ActivityStatus.STARTED))
            {
                return STARTING;
            }
            else if (currentActivityStatus.equals(ActivityStatus.STARTED) && requestedActivityStatus.equals(ActivityStatus.STARTED))
            {
                return RUNNING;
            }
            else if (currentActivityStatus.equals(ActivityStatus.STARTED) && requestedActivityStatus.equals(ActivityStatus.STOPPED))
            {
                return STOPPING;
            }
        }
        return STOP;
    }

    /**
     * PRIVATE as this is only meant to be accessed by the start/stop methods.  No external call should be permitted
     * to set this value.
     * @param activityStatus The requested activity status
     */
    private void setRequestedActivityStatus(ActivityStatus activityStatus)
    {
        this.setConfigurationParameterValue(ConfigurationParameterKey.ACTIVITY_STATUS, activityStatus.getName());
    }

    public Integer getNotificationPollingInterval()
    {
        return this.getIntValue(ConfigurationParameterKey.DE_WORK_REQUEST_FEQUENCY);
    }

    public void setNotificationPollingInterval(Integer notificationPollingInterval)
    {
        checkRange("Notification Polling Interval", notificationPollingInterval, 10, null);

        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.DE_WORK_REQUEST_FEQUENCY,
                (notificationPollingInterval != null) ? notificationPollingInterval.toString() : "");
    }

    /////////////////////////////////////////////////////////////
    // Implementation of {@link NodeComponentView}             //
    /////////////////////////////////////////////////////////////

    /**
     * Returns the Integer value of the MAXIMUM_OUTBOUND_JOBS parameter.
     * This will return null if that parameter undefined.
     * @return
     */
    @Override
    public Integer getMaximumThreadCount()
    {
        return this.getIntValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS);
    }


    /**
     * Sets the MAXIMUM_OUTBOUND_JOBS parameter.
     * An exception is thrown if the count is less than one.
     * @param threadCount
     */
    @Override
    public void setMaximumThreadCount(Integer threadCount)
    {
        checkRange("Concurrent Thread Count", threadCount, 1, null);
        this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.DE_MAXIMUM_OUTBOUND_JOBS,
                (threadCount != null) ? threadCount.toString() : "");
    }


    @Override
    public boolean isFileLoggingEnabled()
    {
    	Boolean result = this.getBooleanValue(ConfigurationParameterKey.LM_LOG_TO_FILE);
  	  	return result != null && result;    
    }


    @Override
    public void setFileLoggingEnabled(boolean enabled)
    {
        this.setConfigurationParameterValue(ConfigurationParameterKey.LM_LOG_TO_FILE, Boolean.toString(enabled));
    }

    public String getLogDirectory()
    {
        return this.getStringValue(ConfigurationParameterKey.LM_LOG_DIRECTORY);
    }

    public void setLogDirectory(String directory)
    {
        if (!StringUtility.isEmptyString(directory))
        {
            this.setConfigurationParameterValue(ConfigurationParameterKey.LM_LOG_DIRECTORY, directory);
        }
        else
        {
            this.purgeConfigurationParameterValues(ConfigurationParameterKey.LM_LOG_DIRECTORY);
        }
    }

    public Integer getLogFileMaxSize()
    {
        return this.getIntValue(ConfigurationParameterKey.LM_MAX_FILE_SIZE);
    }

    public void setLogFileMaxSize(Integer size)
    {
        checkRange("Max Log File Size", size, 1, null);
        if (size != null)
        {
            this.setConfigurationParameterValue(ConfigurationParameterKey.LM_MAX_FILE_SIZE, size.toString());
        }
        else
        {
            this.purgeConfigurationParameterValues(ConfigurationParameterKey.LM_MAX_FILE_SIZE);
        }
    }

    public Integer getLogFileBackups()
    {
        return this.getIntValue(ConfigurationParameterKey.LM_NUM_BACKUPS);
    }

    public void setLogFileBackups(Integer backups)
    {
        checkRange("Number Of Backups", backups, 0, null);
        if (backups != null)
        {
            this.setConfigurationParameterValue(ConfigurationParameterKey.LM_NUM_BACKUPS, backups.toString());
        }
        else
        {
            this.purgeConfigurationParameterValues(ConfigurationParameterKey.LM_NUM_BACKUPS);
        }
    }

    public String getLogLevel()
    {
        return this.getStringValue(ConfigurationParameterKey.LM_LOG_LEVEL);
    }

    public void setLogLevel(String logLevel)
    {
        if (!StringUtility.isEmptyString(logLevel))
        {
            this.setConfigurationParameterValue(ConfigurationParameterKey.LM_LOG_LEVEL, logLevel);
        }
        else
        {
            this.purgeConfigurationParameterValues(ConfigurationParameterKey.LM_LOG_LEVEL);
        }
    }

    /**
     * This will start a component by setting its ACTIVITY_STATUS.
     */
    @Override
    public void start()
    {
        this.setRequestedActivityStatus(ActivityStatus.STARTED);
    }

    /**
     * The component's currently configured ACTIVITY_STATUS is checked.  If it is
     * ActivityStatus.STARTED then this method returns true.
     * @return
     */
    @Override
    public boolean isStarted()
    {
        return this.getActivityStatus().isStarted();
    }

    /**
     * This will stop a component by setting its ACTIVIY_STATUS.
     */
    @Override
    public void stop()
    {
        this.setRequestedActivityStatus(ActivityStatus.STOPPED);
    }

    /**
     * The component's currently configured ACTIVITY_STATUS is checked.  If it is
     * ActivityStatus.STOPPED then this method returns true.
     * @return
     */
    @Override
    public boolean isStopped()
    {
        if (this.getNode().getActivityStatus().isStarted() && this.getNode().getHeartbeatStatus() == HeartbeatStatus.UNREACHABLE)
        { // The agent is down, so the component must be stopped, even if its ActivityStatus is the default (started)
            return true;
        }
        else if (this.getNode().getActivityStatus().isStopped() || this.getNode().getActivityStatus().isFailed())
        { // if the node is stopped the component is most certainly stopped
            return true;
        }
        else if (!getNode().isStopped() && this.getRequestedActivityStatus().equals(STARTING))
        {// The component is requested to start but is not running yet, so it is not stopped.
            return false;
        }
        // if the node is not stopped, then the component could be stopped in the process of
        // a start/stop command.
        return this.getActivityStatus().isStopped();
    }

    /**   Here we determine the type of component and return it as a GLOBAL NodeComponent, which
     * can be refined when the immediately controlling process knows what type of object it has.
     * @param type
     * @return
     */
    public static NodeComponentView createNodeComponent(String type)
    {
        return createNodeComponent(ComponentType.valueOf(type));
    }


    /**   Here we determine the type of component and return it as a GLOBAL NodeComponent, which
     * can be refined when the immediately controlling process knows what type of object it has.
     * @param type
     * @return
     */
    public static NodeComponentView createNodeComponent(ComponentType type)
    {
        switch (type)
        {
            case MAPI_DEVICE_ENGINE:
                return new MapiDeviceEngineViewImpl();
            case SMTP_DEVICE_ENGINE:
                return new EmailDeviceEngineViewImpl();
            case SNPP_DEVICE_ENGINE:
                return new SnppDeviceEngineViewImpl();
            case WCTP_DEVICE_ENGINE:
                return new WctpDeviceEngineViewImpl();
            case PHONE_DEVICE_ENGINE:
                return new PhoneDeviceEngineViewImpl();
            case TAP_DEVICE_ENGINE:
                return new TapDeviceEngineViewImpl();
            case TAPL_DEVICE_ENGINE:
                return new TaplDeviceEngineViewImpl();
            case PUCP_DEVICE_ENGINE:
                return new PucpDeviceEngineViewImpl();
            case SUCP_DEVICE_ENGINE:
                return new SucpDeviceEngineViewImpl();
            case DTMF_DEVICE_ENGINE:
                return new DtmfDeviceEngineViewImpl();
            case JABBER_DEVICE_ENGINE:
                return new JabberDeviceEngineViewImpl();
            case GENERIC_DEVICE_ENGINE:
                return new GenericDeviceEngineViewImpl();
            case SMPP_DEVICE_ENGINE:
                return new SmppDeviceEngineViewImpl();
            case GSM_DEVICE_ENGINE:
                return new GsmDeviceEngineViewImpl();
            case VDEVICE_DEVICE_ENGINE:
                return new VirtualDeviceEngineViewImpl();
            case SIP_DEVICE_ENGINE:
                return new SipDeviceEngineViewImpl();
            case HTTP_CLIENT_DEVICE_ENGINE:
                return new HttpClientDeviceEngineViewImpl();
            case HTTP_VOICE_DEVICE_ENGINE:
                return new HttpClientVoiceDeviceEngineViewImpl();
            case HUB:
                return new HubViewImpl();
            case HEALTH_MONITOR:
                return new HealthMonitorViewImpl();
            case NODE_MANAGER:
                return new NodeManagerViewImpl();
            case NOTIFICATION_DISPATCHER:
                return new NotificationDispatcherViewImpl();
            case NOTIFICATION_RESOLUTION_ENGINE:
                return new NotificationResolutionEngineViewImpl();
            case NOTES_DEVICE_ENGINE:
                return new NotesDeviceEngineViewImpl();
            case BES_DEVICE_ENGINE:
                return new BESDeviceEngineViewImpl();
            case NOTIFICATION_RSP_PROCESSOR:
                return new NotificationResponseProcessorViewImpl();
            case PROCESS_BROKER:
                return new ProcessBrokerViewImpl();
            default:
                return null;
        }
    }


	/**
	 * @return A List of equates built from this component's name and type.
	 */
	public List<Object> registerMyEquates()
	{
	  return createEquatesList(new Object []{ getName() , getType()});
	}

    //////////////////////////////////////////////////////////////
    //Implementation of {@link Comparable}						//
    //////////////////////////////////////////////////////////////
	
    /**
     * Compare this NodeComponent to another.
     * 
     * We sort by name and then subSort by type.
     * 
     * @param o to compare this object with
     */
    @Override
    public int compareTo(Object o)
    {
        NodeComponentModelImpl nodeComponentImpl = (NodeComponentModelImpl) o;
        int comparison = this.getName().compareTo(nodeComponentImpl.getName());
        if (comparison == 0)
        {
        	comparison = this.getType().name().compareTo(nodeComponentImpl.getType().name());
        }
		return comparison;
    }

	
}
