/*
 * Deletes a node's component rows and then empties the node's in-memory component collection.
 */
package com.mitebex.apex.dao;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.location.Node;

/**
 * Node components over Hibernate.
 */
public class NodeComponentDAOImpl extends HibernateDaoSupport implements NodeComponentDAO {

    public void removeAllComponentsForNode(Node node) {
        getHibernateTemplate().deleteAll(
                getHibernateTemplate().find("from NodeComponentModelImpl c where c.node = ?", node));
        // Clearing the collection keeps the loaded node in step with the rows just deleted.
        node.getComponents().clear();
    }
}
