/*
 * Reads, counts and soft-deletes NodeView entities through Hibernate. Both HQL reads select each
 * node together with the database's getutcdate() and store that value on the node, so every
 * NodeView returned carries the database clock at query time. Removal flags the node as deleted
 * and saves it instead of deleting the row. removeNodeById first loads the node through
 * getNodeById and does nothing when no node has that id. Counting by type uses native SQL that
 * skips nodes flagged as deleted.
 */
package com.mitebex.apex.web.dao.hibernate;

import com.mitebex.apex.exceptions.TelviRoInvalidArgumentException;
import com.mitebex.apex.model.location.NodeType;
import com.mitebex.apex.web.dao.NodeDAOView;
import com.mitebex.apex.web.view.NodeView;
import com.mitebex.apex.web.view.NodeViewImpl;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The hibernate implementation of the NodeDAO for the web administration tool.
 */
public class NodeDAOViewImpl extends HibernateDaoSupport implements NodeDAOView {

    /**
     * Each result row is an Object[] of {node, timestamp}, which getAllNodes unpacks.
     */
    private static final String QUERY_ALL_NODES =
            "select nodeView, getutcdate() "
            + "from " + NodeViewImpl.class.getName() + " nodeView";

    private static final String QUERY_NODEVIEW_BY_ID =
            "select nodeView, getutcdate() " 
            + "from " + NodeViewImpl.class.getName() + " nodeView "
            + "where nodeView.id = :nodeViewId ";

    /**
     * Native SQL: TYPE is compared with the enum constant's name, and IS_DELETED = 'N' leaves out
     * soft-deleted nodes.
     */
    private static final String QUERY_NODE_COUNT_BY_TYPE =
        "select count(1) as cnt from "
        + "NODES"
        + " where "
        + "TYPE"
        + " = ? and "
        + "IS_DELETED"
        + " = '" + "N" + "'";

    /**
     * Gets all of the nodes.
     */
    @SuppressWarnings("unchecked")
    @Override
    public List<NodeView> getAllNodes() {
        List<NodeView> nodes = new ArrayList<NodeView>();
        Query query = this.getSession().createQuery(QUERY_ALL_NODES);
        
        List<Object[]> rows = query.list();
        
        // Index 0 is the entity and index 1 the database timestamp, matching the select order in
        // QUERY_ALL_NODES.
        for (Object[] row : rows) {
            NodeView node = (NodeView) row[0];
            Timestamp currentTimestamp = (Timestamp) row[1];
            node.setCurrentTimestamp(currentTimestamp);
 
            nodes.add(node);
        }
        
        return nodes;
    }
    
    /**
     * @see NodeDAOView#getNodeById(long)
     */
    @Override
    public NodeView getNodeById(long nodeViewId) {
        
        Query query = this.getSession().createQuery(QUERY_NODEVIEW_BY_ID);
        query.setLong("nodeViewId", nodeViewId);
        
        @SuppressWarnings("unchecked")
        List<Object[]> results = query.list();
        
        // An id that matches nothing yields null rather than an exception.
        if (results != null && !results.isEmpty()) {
            Object[] result = results.get(0);
            
            NodeView nodeView = (NodeView) result[0];
            Timestamp currentTimestamp = (Timestamp) result[1];
            nodeView.setCurrentTimestamp(currentTimestamp);
    
            return nodeView;
        }

        return null;
    }

    /**
     * Gets the count of nodes in the system that are of the given NodeType.
     * @param nodeType The type of node in which to count.
     */
    public int getNodeCountOfType(NodeType nodeType) {
        SQLQuery query = this.getSession().createSQLQuery(QUERY_NODE_COUNT_BY_TYPE);
        query.addScalar("cnt", Hibernate.INTEGER);
        // Binds the enum name to the only positional parameter; a null nodeType fails here with a
        // NullPointerException.
        query.setString(0, nodeType.name());

        return (Integer) query.uniqueResult();
    }
    
    @Override
    public void removeNode(NodeView node) {
        // Soft delete: the row stays, flagged as deleted, and is then saved through saveOrUpdate.
        node.setIsDeleted(true);
        this.getHibernateTemplate().saveOrUpdate(node);
    }
    
    @Override
    public void removeNodeById(long nodeId) {
        // The lookup runs the timestamp-selecting query, and a missing id is silently ignored.
        NodeView node = getNodeById(nodeId);
        if (node != null) {
            removeNode(node);
        }
    }

    @Override
    public void saveOrUpdate(NodeView node) {
        getHibernateTemplate().saveOrUpdate(node);
    }
    
    /**
     * @see NodeDAOView#mergeNode(NodeView)
     */
    @Override
    public NodeView mergeNode(NodeView unpersistedNode) {
        if (unpersistedNode == null) {
            throw new TelviRoInvalidArgumentException("Cannot merge a NULL Node into this Hibernate Session.");
        }
        // Returns the session-managed copy, which callers must use in place of the argument.
        return (NodeView) getHibernateTemplate().merge(unpersistedNode);
    }
}
