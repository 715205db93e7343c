package com.mitebex.apex.web.dao;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.web.view.NodeComponentView;
import com.mitebex.apex.web.view.PhoneDeviceEngineViewImpl;

import java.sql.Timestamp;
import java.util.List;

public interface NodeComponentDAOView {

    /**
     * Returns all components for the given node.
     * @param node The node for which all components need to be fetched.
     */
    List<NodeComponentView> getAllComponentsForNode(Node node);
    
    /**
     * Returns all phone components for the given node.
     * @param node The node for which all components need to be fetched.
     */
    List<PhoneDeviceEngineViewImpl> getPhoneComponentsForNode(Node node);

    /**
     * Gets the NodeComponentView by id
     * @param nodeComponentId
     *      The identifier of the node component.
     */
    NodeComponentView getNodeComponentById(Long nodeComponentId);
    
    /**
     * Saves or updates the given node component
     * @param nodeComponent
     *      The NodeComponentView to save or update.
     */
    void saveOrUpdate(NodeComponentView nodeComponent);

    /**
     * Removes the given node component.
     * @param nodeComponent
     *      The components to remove.
     */
    void remove(NodeComponentView nodeComponent);
    
    /**
     * Removes all components whose id matches components in the given array.
     * @param nodeComponentIds
     *      All components to remove.
     */
    void removeAll(Long[] nodeComponentIds);

    /**
     * Merges the given node component view into the current session.
     * @param unmergedNodeComponent
     *      The Unmerged NodeComponentView 
     */
    NodeComponentView mergeNodeComponent(NodeComponentView unmergedNodeComponent);
    
    /**
     * Gets the count of node components of the device engine types.
     */
    int getSystemDeviceEngineCount();
    
    /**
     * Gets the count of all components across the system that are of
     * one of the given component types.
     * @param componentTypes
     *      An array of component types to count.
     */
    int getSystemActiveComponentCount(ComponentType[] componentTypes);
    
    /**
     * Gets the count of all running components across the system that
     * are of one of the given component types.
     * @param componentTypes
     *      An array of component types to count.
     */
    int getSystemRunningComponentCount(ComponentType[] componentTypes);

    /**
     * Gets the UTC Date of the SQL Server.
     */
    Timestamp getUTCDate();

}
