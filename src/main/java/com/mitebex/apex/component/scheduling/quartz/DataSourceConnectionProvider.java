package com.mitebex.apex.component.scheduling.quartz;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.quartz.utils.ConnectionProvider;
import org.quartz.utils.DBConnectionManager;

/**
 * Gives Quartz's job store the connections of the application's data source, under the given name.
 */
public class DataSourceConnectionProvider implements ConnectionProvider {

    private final DataSource dataSource;

    public DataSourceConnectionProvider(String name, DataSource dataSource) {
        this.dataSource = dataSource;
        DBConnectionManager.getInstance().addConnectionProvider(name, this);
    }

    public Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }

    public void shutdown() {
    }
}
