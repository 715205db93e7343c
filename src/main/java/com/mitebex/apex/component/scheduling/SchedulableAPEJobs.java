package com.mitebex.apex.component.scheduling;

/**
 * The jobs the application schedules with Quartz, each with its job name and group.
 */
public enum SchedulableAPEJobs {
    PROCESS_EXPIRED_DATA("ProcessExpiredData", "MaintenanceJobs");

    private final String jobName;
    private final String group;

    SchedulableAPEJobs(String jobName, String group) {
        this.jobName = jobName;
        this.group = group;
    }

    public String getName() {
        return jobName;
    }

    public String getGroup() {
        return group;
    }
}
