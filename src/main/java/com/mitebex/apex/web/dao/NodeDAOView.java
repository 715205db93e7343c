package com.mitebex.apex.web.dao;

import com.mitebex.apex.model.location.NodeType;
import com.mitebex.apex.web.view.NodeView;

import java.util.List;

public interface NodeDAOView {

    /**
     * Gets all of the nodes.
     */
    List<NodeView> getAllNodes();
    
    /**
     * Gets the NodeView which has the given nodeViewId.
     * @param nodeViewId
     *      The identifier of the NodeView to fetch.
     */
    NodeView getNodeById(long nodeViewId);
    
    /**
     * Gets the count of nodes in the system that are of the given NodeType.
     * @param nodeType The type of node in which to count.
     */
    public int getNodeCountOfType(NodeType nodeType);

    /**
     * Removes the given NodeView.
     * @param node
     *      The NodeView to remove.
     */
    void removeNode(NodeView node);
    
    /**
     * Removes the NodeView with the given identifier.
     * @param nodeId
     *      The identifier of the node to remove.
     */
    void removeNodeById(long nodeId);

    /**
     * Saves or updates the given NodeView.
     * @param node
     *      The NodeView to save or update.
     */
    void saveOrUpdate(NodeView node);

    /**
     * Merges the given NodeView.
     * @param unpersistedNode
     *      the Unpersisted NodeView to merge.
     */
    NodeView mergeNode(NodeView unpersistedNode);
}
