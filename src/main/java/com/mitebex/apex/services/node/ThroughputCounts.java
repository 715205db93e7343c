/*
 * Builds native SQL counts over paired RUNTIME_ and ARCHIVE_ tables and adds them up per key. A
 * factory (events, sends or replies) picks the FROM template and the date column, and the
 * constructor adds the range bounds. Callers then chain and() conditions, whose values are kept in
 * the order of their placeholders, before calling grouped or total. grouped runs the same
 * statement once per table prefix, merges the counts, and sorts them when asked.
 */
package com.mitebex.apex.services.node;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;

import com.mitebex.apex.model.time.DateRange;

/**
 * Counts of events, sends and replies in a date range, over the runtime and the archive tables together,
 * grouped by a key column (sender, domain, protocol, subscription) or in one total.
 */
final class ThroughputCounts {

    /** Events: E. Notifications: N of event E; their device V, subscription S; the event's domain D. */
    private static final String EVENTS = " FROM %1$s_EVENTS E LEFT JOIN EVENT_DOMAINS D ON D.ID = E.DOMAIN_ID WHERE 1 = 1";
    /**
     * %1$s is replaced by RUNTIME or ARCHIVE, so the events joined always come from the same table
     * set as the notifications. 'WHERE 1 = 1' lets every condition be appended as ' AND ...'.
     */
    private static final String NOTIFICATIONS = " FROM %1$s_NOTIFICATIONS N JOIN %1$s_EVENTS E ON E.ID = N.EVENT_ID"
            + " LEFT JOIN EVENT_DOMAINS D ON D.ID = E.DOMAIN_ID LEFT JOIN DEVICES V ON V.ID = N.DEVICE_ID"
            + " LEFT JOIN SUBSCRIPTIONS S ON S.ID = N.SUBSCRIPTION_ID WHERE 1 = 1";
    static final String SENDS = NOTIFICATIONS + " AND N.CATEGORY = 'DEVICE'";
    static final String REPLIES = NOTIFICATIONS + " AND N.DELIVERY_STATUS = 'RECEIVED_RESPONSE'";

    /**
     * where and values grow together: the i-th '?' in where is bound to values.get(i), which
     * grouped relies on.
     */
    private final StringBuilder where = new StringBuilder();
    private final List<Object> values = new ArrayList<Object>();
    private final String from;

    /**
     * The start bound is inclusive and the end bound exclusive, so adjacent ranges never count a
     * row twice. A null range or bound leaves that side open.
     */
    private ThroughputCounts(String from, String dateColumn, DateRange range) {
        this.from = from;
        if (range != null && range.getStartDate() != null) {
            and(dateColumn + " >= ?", range.getStartDate());
        }
        if (range != null && range.getEndDate() != null) {
            and(dateColumn + " < ?", range.getEndDate());
        }
    }

    static ThroughputCounts events(DateRange range) {
        return new ThroughputCounts(EVENTS, "E.CREATION_DATE", range);
    }

    static ThroughputCounts sends(DateRange range) {
        return new ThroughputCounts(SENDS, "N.CREATION_DATE", range);
    }

    static ThroughputCounts replies(DateRange range) {
        return new ThroughputCounts(REPLIES, "N.LAST_UPDATE_DATE", range);
    }

    /** Adds a condition when its value is given. */
    ThroughputCounts and(String condition, Object value) {
        // A null value drops the whole condition, so optional filters can be chained without
        // checks by the caller.
        if (value != null) {
            where.append(" AND ").append(condition);
            values.add(value);
        }
        return this;
    }

    /** Adds a condition without a value. */
    ThroughputCounts and(String condition) {
        where.append(" AND ").append(condition);
        return this;
    }

    long total(HibernateTemplate template) {
        long total = 0L;
        // A constant NULL key puts every row under 'UNKNOWN', so the merged map holds at most one
        // entry. With no rows at all, the map is empty and the total is 0.
        for (Long count : grouped(template, "CAST(NULL AS VARCHAR)", null, true).values()) {
            total += count.longValue();
        }
        return total;
    }

    /**
     * Counts per value of the key column (null values count under "UNKNOWN"), sorted by key or by count.
     */
    @SuppressWarnings("unchecked")
    Map<String, Long> grouped(HibernateTemplate template, String keyColumn, final Boolean byKey,
            final boolean ascending) {
        final Map<String, Long> counts = new LinkedHashMap<String, Long>();
        for (String table : new String[] {"RUNTIME", "ARCHIVE"}) {
            // COALESCE is repeated in GROUP BY, so nulls and stored 'UNKNOWN' values fall into one
            // group.
            final String sql = "SELECT COALESCE(" + keyColumn + ", 'UNKNOWN'), COUNT(*)" + String.format(from, table)
                    + where + " GROUP BY COALESCE(" + keyColumn + ", 'UNKNOWN')";
            List<Object[]> rows = (List<Object[]>) template.execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    SQLQuery query = session.createSQLQuery(sql);
                    // The same values are bound again for each table, since both statements share
                    // one where text.
                    for (int i = 0; i < values.size(); i++) {
                        query.setParameter(i, values.get(i));
                    }
                    return query.list();
                }
            });
            for (Object[] row : rows) {
                String key = String.valueOf(row[0]);
                long count = ((Number) row[1]).longValue();
                // Adds to any count an earlier table gave for the key. For example, 'sms' 5 in
                // RUNTIME and 3 in ARCHIVE gives 8.
                counts.put(key, Long.valueOf(count + (counts.containsKey(key) ? counts.get(key).longValue() : 0L)));
            }
        }
        // Unsorted output keeps first-seen order, so RUNTIME keys come before keys found only in
        // ARCHIVE.
        if (byKey == null) {
            return counts;
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>(counts.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                // true compares key text and false compares counts; descending order simply
                // negates the result.
                int result = byKey.booleanValue() ? a.getKey().compareTo(b.getKey()) : a.getValue().compareTo(b.getValue());
                return ascending ? result : -result;
            }
        });
        Map<String, Long> sorted = new LinkedHashMap<String, Long>();
        for (Map.Entry<String, Long> entry : entries) {
            sorted.put(entry.getKey(), entry.getValue());
        }
        return sorted;
    }
}
