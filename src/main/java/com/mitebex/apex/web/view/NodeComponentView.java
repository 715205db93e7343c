package com.mitebex.apex.web.view;

import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;

/**
 * Interface for Device Engines, Event Processors, and the HUb as they are displayed.
 * 
 */
public interface NodeComponentView extends NodeComponentModel, Comparable {

	final static String STOP = "STOP";
	final static String STOPPING = "STOPPING";  
	final static String RUNNING = "RUNNING";
	final static String START = "START"; 
	final static String STARTING = "STARTING";
	
	/*
	 * getters and setters
	 */
	
	String getDescription();

	void setDescription(String description);
		
	/**
	 * This will start a component by setting its ACTIVIY_STATUS.
	 */
	void start();
	
	/**
	 * This will stop a component by setting its ACTIVIY_STATUS.
	 */	
	void stop();
		
	/**
	 * The component's currently configured ACTIVITY_STATUS is checked.  If it is
	 * ActivityStatus.STOPPED then this method returns true.
	 * @return
	 */
	boolean isStopped();
	
	/**
	 * The component's currently configured ACTIVITY_STATUS is checked.  If it is
	 * ActivityStatus.STARTED then this method returns true.
	 * @return
	 */
	boolean isStarted();

	/**
	 * Every Node Component is configuration driven.  All of its operational parameters are
	 * captured in its configuration parameter map.
	 *   
	 * @return
	 */
	QualifiedConfigurationParameterMap getConfigurationMap();
	
	/**
	 * Every Node Component is configuration driven.  All of its operational parameters are
	 * captured in its configuration parameter map.
	 *  
	 * @param configurationMap
	 */
	void setConfigurationMap(QualifiedConfigurationParameterMap configurationMap);
	
	/**
	 * When a component needs to access a configuration parameter, it might not be present in the
	 * qualifiedConfigurationMap.  This needs to be true of the Component's fixed type configuration parameters 
	 * and more complex Configuration parameters, such as phoneClasses, phoneClassRanges, and serialDevices.  
	 * 
	 * @param defaultConfiguration
	 */
	void setDefaultConfiguration(Configuration defaultConfiguration);
	
	/**
	 * Returns the Integer value of the MAXIMUM_OUTBOUND_JOBS parameter.
	 * This will return null if that parameter undefined.
	 * @return
	 */
	Integer getMaximumThreadCount();
	
	/**
	 * Sets the MAXIMUM_OUTBOUND_JOBS parameter. 
	 * An exception is thrown if the count is less than one.
	 * @param threadCount
	 */
	void setMaximumThreadCount(Integer threadCount);
	
	/**
	 * @return indicating the desired agent activity status base,  informing the UI to allow the user to process additional 
	 * 		 Nodes.  
	 */
	String getRequestedActivityStatus();
	
	boolean isFileLoggingEnabled();
	
	void setFileLoggingEnabled(boolean enabled);

}
