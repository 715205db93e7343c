package com.mitebex.apex.web.dao.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * H2 row trigger, after an update of a table whose rows are removed by marking them IS_DELETED (RECIPIENTS), that
 * writes the removal of an audited table's row of the same ID (a person) to that table's revisions as a DELETE, as
 * RevisionTrigger does for a deleted row. The audited table is the trigger's name up to its last '_' (PERSONS_REMOVALS
 * on RECIPIENTS: PERSONS); a removed row the audited table does not hold (another kind of recipient) writes nothing.
 */
public class RemovalRevisionTrigger extends RevisionTrigger {

    private String select;

    private int idColumn;

    private int deletedColumn;

    @Override
    public void init(Connection conn, String schema, String triggerName, String table, boolean before, int type)
            throws SQLException {
        String audited = triggerName.substring(0, triggerName.lastIndexOf('_'));
        super.init(conn, schema, triggerName, audited, before, type);
        select = "SELECT * FROM " + schema + "." + audited + " WHERE ID = ?";
        List<String> columns = columns(conn, schema, table);
        idColumn = columns.indexOf("ID");
        deletedColumn = columns.indexOf("IS_DELETED");
    }

    @Override
    public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
        if (Boolean.TRUE.equals(oldRow[deletedColumn]) || !Boolean.TRUE.equals(newRow[deletedColumn])) {
            return;
        }
        PreparedStatement statement = conn.prepareStatement(select);
        statement.setObject(1, newRow[idColumn]);
        ResultSet rs = statement.executeQuery();
        if (rs.next()) {
            Object[] row = new Object[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = rs.getObject(i + 1);
            }
            super.fire(conn, row, null);
        }
        statement.close();
    }
}
