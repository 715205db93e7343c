/*
 * Manages clusters through Hibernate. Removal refuses any cluster that a node still references.
 * String ids are parsed with Long.valueOf, which throws on non-numeric input.
 */
package com.mitebex.apex.services.view;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.exceptions.TelviRoCouldNotRemoveException;
import com.mitebex.apex.model.location.Cluster;

/**
 * Clusters of nodes over Hibernate; a cluster that still holds nodes is kept.
 */
public class ClusterServiceImpl extends HibernateDaoSupport implements ClusterService {

    public boolean checkIfClusterNameExists(String name, Long clusterId) {
        // Matches names ignoring case and excludes the cluster's own id. A null id becomes 0, so a
        // new cluster is compared against all clusters. For example, renaming cluster 5 to "East"
        // clashes only with another cluster named east.
        return !getHibernateTemplate().find("from Cluster c where lower(c.name) = lower(?) and c.id <> ?",
                new Object[] {name, clusterId == null ? Long.valueOf(0) : clusterId}).isEmpty();
    }

    public Cluster getClusterById(String clusterId) {
        return (Cluster) getHibernateTemplate().get(Cluster.class, Long.valueOf(clusterId));
    }

    public void removeCluster(String clusterId) {
        Cluster cluster = getClusterById(clusterId);
        // Throws before anything changes when any node references the cluster.
        if (!getHibernateTemplate().find("from NodeViewImpl n where n.cluster = ?", cluster).isEmpty()) {
            throw new TelviRoCouldNotRemoveException("The cluster still holds nodes.");
        }
        getSession().createSQLQuery("update NODES set CLUSTER_ID = NULL where CLUSTER_ID = ?")
                .setLong(0, cluster.getId()).executeUpdate();
        getHibernateTemplate().delete(cluster);
    }

    @SuppressWarnings("unchecked")
    public List<Cluster> getAllClusters() {
        return getHibernateTemplate().find("from Cluster c order by c.name");
    }

    public void saveCluster(Cluster cluster) {
        getHibernateTemplate().saveOrUpdate(cluster);
    }
}
