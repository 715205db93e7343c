/*
 * Loads a cluster by its primary key through Hibernate.
 */
package com.mitebex.apex.dao;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.location.Cluster;

/**
 * Clusters over Hibernate.
 */
public class ClusterDAOImpl extends HibernateDaoSupport implements ClusterDAO {

    public Cluster getClusterById(long clusterId) {
        // Hibernate's get returns null when no row has this id.
        return (Cluster) getHibernateTemplate().get(Cluster.class, clusterId);
    }
}
