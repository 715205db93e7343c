package com.mitebex.apex.component.scheduling;

/**
 * Keys of the scheduled jobs' data map entries, with the default value (in milliseconds) of each.
 */
public enum JobParameter {
    ARCHIVE_RUNTIME_DATA_PERIOD(days(30)),
    PURGE_ARCHIVE_DATA_PERIOD(days(365)),
    EXPIRED_COVERAGES_RETENTION_PERIOD(days(90)),
    EXPIRED_LOW_USE_RETENTION_PERIOD(days(180)),
    REVISION_DATA_RETENTION_PERIOD(days(365)),
    RECIPIENT_PERFORMANCE_RETENTION_PERIOD(days(365)),
    EXPIRED_STATISTICS_RETENTION_PERIOD(days(30)),
    EXPIRED_SECURITY_WEBSERVICE_AUDIT_RETENTION_PERIOD(days(365));

    private final long defaultValue;

    JobParameter(long defaultValue) {
        this.defaultValue = defaultValue;
    }

    public long defaultLongValue() {
        return defaultValue;
    }

    private static long days(long count) {
        return count * 24L * 60L * 60L * 1000L;
    }
}
