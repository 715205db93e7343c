/*
 * Writes counters from a session factory's Statistics object to an injected LogWriter as five
 * summary lines, one each for sessions, queries, entities, collections and caches. Both
 * collaborators are set through bean setters. logStats does nothing until both are present and the
 * factory is collecting statistics.
 */
package com.mitebex.apex.dao.hibernate.util;

import com.mitebex.foundation.log.LogWriter;

import org.hibernate.SessionFactory;
import org.hibernate.stat.Statistics;

/**
 * Writes a summary of the Hibernate statistics of a session factory to a log writer.
 */
public class HibernateStatisticsLogger {

    /**
     * Its statistics are read afresh on each logStats call, so the lines show the counters as they
     * stand at that moment.
     */
    private SessionFactory sessionFactory;
    private LogWriter logWriter;

    public HibernateStatisticsLogger() {
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public LogWriter getLogWriter() {
        return logWriter;
    }

    public void setLogWriter(LogWriter logWriter) {
        this.logWriter = logWriter;
    }

    /**
     * Writes the current statistics, one line per group, when statistics are enabled and a writer is set.
     */
    public void logStats() {
        // A missing collaborator makes the call a silent no-op instead of a NullPointerException.
        if (logWriter == null || sessionFactory == null) {
            return;
        }
        Statistics stats = sessionFactory.getStatistics();
        // Nothing is written while the factory is not collecting statistics.
        if (!stats.isStatisticsEnabled()) {
            return;
        }
        logWriter.println("Hibernate sessions: opened=" + stats.getSessionOpenCount()
                + " closed=" + stats.getSessionCloseCount()
                + " transactions=" + stats.getTransactionCount()
                + " flushes=" + stats.getFlushCount()
                + " connections=" + stats.getConnectCount());
        // maxTimeMs is the longest single query execution in milliseconds, and slowest is the text
        // of that query.
        logWriter.println("Hibernate queries: executed=" + stats.getQueryExecutionCount()
                + " maxTimeMs=" + stats.getQueryExecutionMaxTime()
                + " slowest=" + stats.getQueryExecutionMaxTimeQueryString());
        logWriter.println("Hibernate entities: loaded=" + stats.getEntityLoadCount()
                + " fetched=" + stats.getEntityFetchCount()
                + " inserted=" + stats.getEntityInsertCount()
                + " updated=" + stats.getEntityUpdateCount()
                + " deleted=" + stats.getEntityDeleteCount());
        logWriter.println("Hibernate collections: loaded=" + stats.getCollectionLoadCount()
                + " fetched=" + stats.getCollectionFetchCount()
                + " updated=" + stats.getCollectionUpdateCount()
                + " removed=" + stats.getCollectionRemoveCount()
                + " recreated=" + stats.getCollectionRecreateCount());
        // Second-level cache and query cache counters share one line, separated by a semicolon.
        logWriter.println("Hibernate second-level cache: hits=" + stats.getSecondLevelCacheHitCount()
                + " misses=" + stats.getSecondLevelCacheMissCount()
                + " puts=" + stats.getSecondLevelCachePutCount()
                + "; query cache: hits=" + stats.getQueryCacheHitCount()
                + " misses=" + stats.getQueryCacheMissCount()
                + " puts=" + stats.getQueryCachePutCount());
        // Flushed once, after all five lines, so they are written out together.
        logWriter.flush();
    }
}
