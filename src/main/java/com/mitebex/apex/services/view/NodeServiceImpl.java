/*
 * Queries server nodes mapped as NodeViewImpl through the Hibernate template, as a
 * case-insensitive name clash check and as a list sorted by name.
 */
package com.mitebex.apex.services.view;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.location.Node;

/**
 * The server nodes over Hibernate (removed nodes excluded).
 */
public class NodeServiceImpl extends HibernateDaoSupport implements NodeService {

    public boolean checkIfNodeNameExists(String name, Long nodeId) {
        // A null nodeId becomes 0 so the "id <> ?" test has a value to bind, and a new node is
        // compared with every node not numbered 0.
        return !getHibernateTemplate().find("from NodeViewImpl n where lower(n.name) = lower(?) and n.id <> ?",
                new Object[] {name, nodeId == null ? Long.valueOf(0) : nodeId}).isEmpty();
    }

    @SuppressWarnings("unchecked")
    public List<Node> getAllNodes() {
        return getHibernateTemplate().find("from NodeViewImpl n order by n.name");
    }
}
