package com.mitebex.apex.web.dao.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.h2.api.Trigger;

/**
 * H2 row trigger that keeps the revision table (the table's name + "_REV") of an audited table: each inserted,
 * updated or deleted row is written there with its ACTION and its WHEN_UPDATED time (GMT), in the columns both
 * tables have. The application audit report reads these revisions.
 */
public class RevisionTrigger implements Trigger {

    private String insert;

    private final List<Integer> sourceColumns = new ArrayList<Integer>();

    public void init(Connection conn, String schema, String triggerName, String table, boolean before, int type)
            throws SQLException {
        List<String> columns = columns(conn, schema, table);
        StringBuilder names = new StringBuilder("ACTION, WHEN_UPDATED");
        StringBuilder values = new StringBuilder("?, ?");
        for (String column : columns(conn, schema, table + "_REV")) {
            if (columns.contains(column)) {
                names.append(", ").append(column);
                values.append(", ?");
                sourceColumns.add(Integer.valueOf(columns.indexOf(column)));
            }
        }
        insert = "INSERT INTO " + schema + "." + table + "_REV (" + names + ") VALUES (" + values + ")";
    }

    List<String> columns(Connection conn, String schema, String table) throws SQLException {
        List<String> columns = new ArrayList<String>();
        ResultSet rs = conn.getMetaData().getColumns(null, schema, table, null);
        while (rs.next()) {
            columns.add(rs.getString("COLUMN_NAME"));
        }
        rs.close();
        return columns;
    }

    public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
        Object[] row = newRow == null ? oldRow : newRow;
        PreparedStatement statement = conn.prepareStatement(insert);
        statement.setString(1, oldRow == null ? "INSERT" : newRow == null ? "DELETE" : "UPDATE");
        statement.setTimestamp(2, new Timestamp(System.currentTimeMillis()),
                Calendar.getInstance(TimeZone.getTimeZone("GMT")));
        for (int i = 0; i < sourceColumns.size(); i++) {
            statement.setObject(i + 3, row[sourceColumns.get(i).intValue()]);
        }
        statement.executeUpdate();
        statement.close();
    }

    public void close() {
    }

    public void remove() {
    }
}
