package com.mitebex.apex.component.scheduling.quartz;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

/**
 * Gives access to the jobs stored in the persistent Quartz scheduler.
 */
public class PersistentSchedulerManager {

    private Scheduler scheduler;

    public PersistentSchedulerManager() {
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public void setScheduler(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Returns the stored job with the given name and group, or null if there is none.
     */
    public JobDetail getJobDetail(String jobName, String jobGroup) throws SchedulerException {
        return scheduler.getJobDetail(jobName, jobGroup);
    }
}
