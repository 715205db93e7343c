package com.mitebex.apex.dao;

/**
 * Data access for the messages queued between nodes.
 */
public interface MessageDAO {

    int getUnpostedMessageCount(long nodeId);

    /**
     * Hands the messages owned by a node over to another node (to any node when newNodeId is null).
     */
    void reposessMessages(long nodeId, Long newNodeId);
}
