/*
 * Reads the audit records of one event through Spring's Hibernate template, from whichever entity
 * the caller names.
 */
package com.mitebex.apex.dao;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.audit.ProcessAuditEvent;

/**
 * Audit records of event processing over Hibernate, oldest first.
 */
public class AuditDAOImpl extends HibernateDaoSupport implements AuditDAO {

    @SuppressWarnings("unchecked")
    public List<ProcessAuditEvent> getProcessAuditEvents(long eventId, String entityName) {
        // The entity name is joined into the query text, so it must be a mapped entity with
        // eventId, timestamp and id properties. Ordering by id after timestamp keeps ties in a
        // fixed order.
        return getHibernateTemplate().find("from " + entityName + " a where a.eventId = ? order by a.timestamp, a.id",
                Long.valueOf(eventId));
    }
}
