/*
 * Declares lookup, listing, saving and removal of clusters; cluster ids are passed as strings
 * everywhere except the name check.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.location.Cluster;

/** Service for node clusters. */
public interface ClusterService {

    boolean checkIfClusterNameExists(String name, Long clusterId);

    Cluster getClusterById(String clusterId);

    void removeCluster(String clusterId);

    java.util.List<Cluster> getAllClusters();

    void saveCluster(Cluster cluster);
}
