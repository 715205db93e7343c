/*
 * Declares three read-only queries over the synchronizer audit records: failures, the events of
 * one organization and the row counts per table of one synchronization, each returned as a list of
 * report rows.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.reports.SynchronizerAuditRow;
import com.mitebex.apex.model.reports.SynchronizerFailureAuditRow;
import com.mitebex.apex.model.reports.SynchronizerTableAuditRow;

import java.util.List;

/** Service reading the synchronization audit records. */
public interface AuditService {

    List<SynchronizerFailureAuditRow> getSynchroniationTableFailures(String synchronizationName, String organization, String tableName);

    List<SynchronizerAuditRow> getSynchronizationEvents(String organization);

    List<SynchronizerTableAuditRow> getSynchronizationTableCounts(String synchronizationName);
}
