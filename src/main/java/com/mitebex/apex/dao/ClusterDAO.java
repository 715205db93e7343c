package com.mitebex.apex.dao;

import com.mitebex.apex.model.location.Cluster;

/**
 * Data access for clusters of nodes.
 */
public interface ClusterDAO {

    Cluster getClusterById(long clusterId);
}
