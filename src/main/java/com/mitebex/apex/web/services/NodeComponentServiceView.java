/*
 * Declares the web layer's operations on node components. These cover finding components by node
 * or id, creating, starting, stopping, saving and removing them, checking phone classes and GSM
 * serial ports, and counting active device engines and their configured threads by category.
 * Component ids are passed as strings.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.component.DeviceEngineCategoryType;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.web.view.NodeComponentView;
import com.mitebex.apex.web.view.NodeView;
import com.mitebex.apex.web.view.PhoneDeviceEngineViewImpl;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

public interface NodeComponentServiceView {

    SortedSet<NodeComponentView> getAllComponentsForNode( Node node);

    List<PhoneDeviceEngineViewImpl> getPhoneComponentsForNode( Node node);

    List<String> getConfiguredGsmSerialPorts(long nodeId);

    boolean isPhoneClassInUse(String fstPhoneClassType, Node node);

    /**
     * Unlike getUnconfiguredNodeComponentById, the component comes back with its configuration
     * attached.
     */
    NodeComponentView getNodeComponentById( String currentNodeComponentId);

    NodeComponentView getUnconfiguredNodeComponentById( String currentNodeComponentId);

    void startNodeComponent( String currentNodeComponentId, ComponentType type);

    void stopNodeComponent( String currentNodeComponentId);

    NodeComponentView createNodeComponent( NodeView node, String nodeComponentType);

    void saveOrUpdate( NodeComponentView nodeComponent);

    void remove( NodeComponentView nodeComponent);

    void remove( String currentNodeComponentId);

    void removeAll( Collection<String> nodeComponentIds);

    int getSystemDeviceEngineCount();

    /**
     * The category picks which engine types are counted.
     */
    Integer getSystemActiveDeviceEngineCount(DeviceEngineCategoryType engineType);

    /**
     * Counts configured threads on one node rather than active engines across the system.
     */
    Integer getSystemActiveDeviceEngineThreadCount(DeviceEngineCategoryType engineType, long nodeId);

    int getSystemActiveVoiceEngineCount();

    int getSystemActiveVoiceEngineThreadCount(long nodeId);

    int getSystemActiveTextEngineCount();

    int getSystemActiveTextEngineThreadCount(long nodeId);

    int getSystemActiveSIPEngineCount();

    int getSystemActiveSIPEngineThreadCount(long nodeId);

    int getSystemActiveBESEngineCount();

    int getSystemActiveBESEngineThreadCount(long nodeId);

    /**
     * Returns the current time as a UTC timestamp.
     */
    Timestamp getUTCDate();
}
