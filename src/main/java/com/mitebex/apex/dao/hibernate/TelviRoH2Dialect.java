package com.mitebex.apex.dao.hibernate;

import java.sql.Timestamp;

import org.hibernate.Hibernate;
import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.function.NoArgSQLFunction;

/**
 * H2 dialect that knows the SQL Server function getutcdate(), which the queries use;
 * the database gets the same function as an alias of {@link #getUtcDate()}.
 */
public class TelviRoH2Dialect extends H2Dialect {

    public TelviRoH2Dialect() {
        registerFunction("getutcdate", new NoArgSQLFunction("getutcdate", Hibernate.TIMESTAMP));
    }

    /**
     * @return the current time as a UTC wall-clock timestamp.
     */
    public static Timestamp getUtcDate() {
        long now = System.currentTimeMillis();
        return new Timestamp(now - java.util.TimeZone.getDefault().getOffset(now));
    }
}
