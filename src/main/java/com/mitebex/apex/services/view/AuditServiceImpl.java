/*
 * Runs three parameterised SQL queries through the JdbcTemplate inherited from SpringJDBCDAOImpl,
 * and maps each result row into a report row object with an anonymous RowMapper that reads columns
 * by position. The queries share no state, and each returns one object per matching row. The
 * column order in each SELECT must match the indexes its mapper reads.
 */
package com.mitebex.apex.services.view;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

import com.mitebex.apex.dao.jdbc.SpringJDBCDAOImpl;
import com.mitebex.apex.model.reports.SynchronizerAuditRow;
import com.mitebex.apex.model.reports.SynchronizerFailureAuditRow;
import com.mitebex.apex.model.reports.SynchronizerTableAuditRow;

/**
 * Reads the audit records the data synchronizer writes: its runs, the rows it copied per table and its failures.
 */
public class AuditServiceImpl extends SpringJDBCDAOImpl implements AuditService {

    @SuppressWarnings("unchecked")
    public List<SynchronizerAuditRow> getSynchronizationEvents(String organization) {
        // The organization is bound as the only parameter, and there is no ORDER BY, so rows come
        // back in whatever order the database returns them.
        return getJdbcTemplate().query("SELECT SYNCHRONIZATION_NAME, ORGANIZATION, WHEN_SYNCHRONIZED, STATUS"
                + " FROM SYNCHRONIZER_EVENTS WHERE ORGANIZATION = ?", new Object[] {organization}, new RowMapper() {
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        SynchronizerAuditRow row = new SynchronizerAuditRow();
                        // The SYNCHRONIZATION_NAME column is stored as the row's locator.
                        row.setLocator(rs.getString(1));
                        row.setOrganization(rs.getString(2));
                        row.setTimestamp(rs.getTimestamp(3));
                        row.setStatus(rs.getString(4));
                        return row;
                    }
                });
    }

    @SuppressWarnings("unchecked")
    public List<SynchronizerTableAuditRow> getSynchronizationTableCounts(String synchronizationName) {
        return getJdbcTemplate().query("SELECT TABLE_NAME, ROW_COUNT FROM SYNCHRONIZER_TABLE_COUNTS"
                + " WHERE SYNCHRONIZATION_NAME = ?", new Object[] {synchronizationName}, new RowMapper() {
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        SynchronizerTableAuditRow row = new SynchronizerTableAuditRow();
                        row.setTableName(rs.getString(1));
                        // JDBC getLong yields 0 for a SQL NULL, so a missing count reads as zero
                        // rows.
                        row.setRowCount(rs.getLong(2));
                        return row;
                    }
                });
    }

    @SuppressWarnings("unchecked")
    public List<SynchronizerFailureAuditRow> getSynchroniationTableFailures(String synchronizationName,
            String organization, String tableName) {
        String sql = "SELECT TABLE_NAME, WHEN_FAILED, ERROR_MESSAGE FROM SYNCHRONIZER_FAILURES"
                + " WHERE SYNCHRONIZATION_NAME = ? AND ORGANIZATION = ?";
        // The arguments and the SQL must stay in step. A null table name gives two placeholders
        // and two values; otherwise a third TABLE_NAME = ? clause gets a third value. For example,
        // ("s1", "org1", null) returns the failures of every table of that synchronization.
        Object[] arguments = tableName == null ? new Object[] {synchronizationName, organization}
                : new Object[] {synchronizationName, organization, tableName};
        return getJdbcTemplate().query(tableName == null ? sql : sql + " AND TABLE_NAME = ?", arguments, new RowMapper() {
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        SynchronizerFailureAuditRow row = new SynchronizerFailureAuditRow();
                        row.setTableName(rs.getString(1));
                        row.setTimestamp(rs.getTimestamp(2));
                        row.setErrorMessage(rs.getString(3));
                        return row;
                    }
                });
    }
}
