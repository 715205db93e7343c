package com.mitebex.apex.dao;

import com.mitebex.apex.audit.ProcessAuditEvent;

import java.util.List;

/**
 * Data access for the audit records of event processing.
 */
public interface AuditDAO {

    /**
     * Returns the audit records of an event, read from the given (runtime or archive) entity.
     */
    List<ProcessAuditEvent> getProcessAuditEvents(long eventId, String entityName);
}
