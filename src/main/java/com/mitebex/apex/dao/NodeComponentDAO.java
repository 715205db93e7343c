package com.mitebex.apex.dao;

import com.mitebex.apex.model.location.Node;

/**
 * Data access for the components of nodes.
 */
public interface NodeComponentDAO {

    void removeAllComponentsForNode(Node node);
}
