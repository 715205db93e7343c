package com.mitebex.foundation.audit;

import java.util.Comparator;
import java.util.Date;

/**
 * Base audit event: an id and the time it was recorded, ordered by time and then id.
 */
public class AuditEventImpl {

    private static final Comparator<AuditEventImpl> DEFAULT_COMPARATOR = new Comparator<AuditEventImpl>() {
        public int compare(AuditEventImpl first, AuditEventImpl second) {
            Date firstTime = first.getTimestamp();
            Date secondTime = second.getTimestamp();
            if (firstTime != null && secondTime != null) {
                int byTime = firstTime.compareTo(secondTime);
                if (byTime != 0) {
                    return byTime;
                }
            } else if (firstTime != secondTime) {
                return firstTime == null ? -1 : 1;
            }
            return first.getId() < second.getId() ? -1 : (first.getId() == second.getId() ? 0 : 1);
        }
    };

    private int id;
    private Date timestamp;

    public AuditEventImpl() {
    }

    /**
     * Orders audit events by timestamp (events without one first), then by id.
     * @return the comparator, applicable to AuditEventImpl instances
     */
    @SuppressWarnings("rawtypes")
    public static Comparator getDefaultComparator() {
        return DEFAULT_COMPARATOR;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
