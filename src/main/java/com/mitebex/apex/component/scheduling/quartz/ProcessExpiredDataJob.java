package com.mitebex.apex.component.scheduling.quartz;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.utils.DBConnectionManager;

import com.mitebex.apex.component.scheduling.JobParameter;

/**
 * The "process expired data" job (SchedulableAPEJobs.PROCESS_EXPIRED_DATA): deletes the node communication
 * samples older than the statistics retention period of its data map. The scheduler of the node programs runs
 * it; the web tier keeps its settings.
 */
public class ProcessExpiredDataJob implements Job {

    public static final String DATA_SOURCE = "apex";

    public void execute(JobExecutionContext context) throws JobExecutionException {
        JobDataMap data = context.getMergedJobDataMap();
        String key = JobParameter.EXPIRED_STATISTICS_RETENTION_PERIOD.toString();
        long retention = data.containsKey(key) ? data.getLong(key)
                : JobParameter.EXPIRED_STATISTICS_RETENTION_PERIOD.defaultLongValue();
        try {
            Connection connection = DBConnectionManager.getInstance().getConnection(DATA_SOURCE);
            try {
                PreparedStatement delete = connection.prepareStatement(
                        "delete from NODE_COMMUNICATION_STATISTICS where SAMPLE_TIME < ?");
                delete.setTimestamp(1, new Timestamp(System.currentTimeMillis() - retention));
                delete.executeUpdate();
                delete.close();
            } finally {
                connection.close();
            }
        } catch (SQLException ex) {
            throw new JobExecutionException(ex);
        }
    }
}
