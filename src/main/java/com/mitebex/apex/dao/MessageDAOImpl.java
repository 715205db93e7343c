/*
 * Counts and reassigns the rows of RUNTIME_MESSAGES with native SQL queries keyed by NODE_ID.
 */
package com.mitebex.apex.dao;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The messages the node program queues for a node (table RUNTIME_MESSAGES).
 */
public class MessageDAOImpl extends HibernateDaoSupport implements MessageDAO {

    public int getUnpostedMessageCount(long nodeId) {
        // count(*) comes back as a numeric type that varies with the driver, so it is read through
        // Number.
        return ((Number) getSession().createSQLQuery(
                "select count(*) from RUNTIME_MESSAGES where NODE_ID = ? and POSTED = FALSE")
                .setLong(0, nodeId).uniqueResult()).intValue();
    }

    public void reposessMessages(long nodeId, Long newNodeId) {
        // The explicit LONG type lets a null newNodeId bind as SQL NULL, which leaves the messages
        // with no node.
        getSession().createSQLQuery("update RUNTIME_MESSAGES set NODE_ID = ? where NODE_ID = ?")
                .setParameter(0, newNodeId, org.hibernate.Hibernate.LONG).setLong(1, nodeId).executeUpdate();
    }
}
