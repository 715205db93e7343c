package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.node.manager.ActivityStatus;
import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.PhoneClass;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import com.mitebex.apex.model.config.SerialDevice;
import com.mitebex.apex.model.location.Node;

import java.util.Collection;
import java.util.List;

/**
 * This interface extends the {@link Node} and provides additional properties to support
 * the display and handling of nodes in the Administration application space.
 *
 */
public interface NodeView extends Node, Comparable
{	
	public static final String START = "START";
	public static final String STOP = "STOP";
	public static final String STOPPING = "STOPPING";
	public static final String RUNNING = "RUNNING";
	
	public static final String DEFAULT_CONFIG_NUMERICAL_VALUE = "5";
	public static final String DEFAULT_CARRIER_TIMEOUT = "120";
	public static final String DEFAULT_RESPONSE_TIMEOUT = "2";
	
	
	boolean addDefaultPhoneClass();
	
	PhoneClass createPhoneClass();
    
	boolean isNew();
    
    /**
	 * @return the name
	 */
    @Override
	String getName();
	
	/**
	 * @param name the name to set
	 */
	void setName(String name);
	
	/**
	 * @return the description
	 */
	String getDescription();

	/**
	 * @param description the description to set
	 */
	void setDescription(String description);

    /**
     * This will modify the logical status of the node.
     * @param nodeStatus
     */
    void setNodeStatus(boolean nodeStatus);

	/**
	 * @return the logical status of the node.
	 */
	boolean getNodeStatus();

    /**
     * {@inheritDoc}
     */
    Collection<NodeComponentView> getDeviceEngines();

    /**
     * {@inheritDoc}
     */
    boolean isFullOfDeviceEngines();

    /**
     * {@inheritDoc}
     */
    void stop();


    /**
     * @return indicating the desired agent activity status base, informing the UI to allow the user to process additional
     * 		 Nodes.
     */
    String getRequestedActivityStatus();
    
    void setRequestedActivityStatus(ActivityStatus activityStatus);

    void setConfigurationMap(QualifiedConfigurationParameterMap configurationMap);

    void setDefaultConfiguration(Configuration defaultConfiguration);

    /**
     * @return the configuration
     */
    QualifiedConfigurationParameterMap getConfigurationMap();
	
	/**
	 * @return - the {@link NodeComponent} with respect to the passed in {@link ComponentType}.
	 */
	NodeComponentView getComponentConfiguration(ComponentType type);
    
	void addComponentConfiguration(NodeComponentView nodeComponent);

	/**
	 * This will return the combined configuration, which is the merger of this node component's configuration and what
	 * exists in the NodeView configuration.  The values of the node take precedence.  
	 * @return
	 */
	QualifiedConfigurationParameterMap getAllConfiguration();

    boolean isStarted();

    List<SerialDevice> getSerialDevices();
    
    /**
     * Removes the phone classes with the given names.
     * @param phoneClassNames
     */
    void removePhoneClasses(List<String> phoneClassNames); 


    /**
     * @return An unmodifiable List of PhoneClasses for this Node.
     */
    List<PhoneClass> getPhoneClasses(); 
}
