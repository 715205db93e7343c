/*
 * Declares the web layer's operations on nodes. These cover listing, finding, creating, stopping,
 * removing, attaching and persisting nodes, saving node configuration, and reporting unposted
 * messages and overall node state.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.web.view.NodeView;

import java.util.SortedSet;

public interface NodeServiceView {

    SortedSet<NodeView> getAllNodes();

    SortedSet<NodeView> getAllConfiguredNodes();

    NodeView getNodeById( String id);

    int getApplicationServerNodeCount();

    NodeView getUnconfiguredNodeById( String nodeId);

    NodeView createNode( String hostName);

    void stopNode( NodeView node);

    void stopNode( long nodeId);

    void removeNode( NodeView node);

    void removeNodeById( long nodeId);

    void attachNode( NodeView node);

    void persistNode( NodeView node, String hostname);

    void saveOrUpdateConfiguration( NodeView node);

    int getUnpostedMessageCount( NodeView node);

    /**
     * Reports whether every node is in the stopped state.
     */
    boolean isAllNodesStopped();
}
