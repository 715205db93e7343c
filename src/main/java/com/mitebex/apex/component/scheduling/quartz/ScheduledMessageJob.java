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

import com.mitebex.apex.model.event.EventStatus;

/**
 * A scheduled message (its job in the group "ScheduledMessages.<company id>", named by its template id): each firing
 * raises an active event of the company with the event data of its template, in its domain, for the nodes to deliver.
 */
public class ScheduledMessageJob implements Job {

    public static final String GROUP_PREFIX = "ScheduledMessages.";
    public static final String SENDER = "sender";

    public void execute(JobExecutionContext context) throws JobExecutionException {
        JobDataMap data = context.getMergedJobDataMap();
        String group = context.getJobDetail().getGroup();
        try {
            Connection connection = DBConnectionManager.getInstance().getConnection(ProcessExpiredDataJob.DATA_SOURCE);
            try {
                PreparedStatement insert = connection.prepareStatement("insert into RUNTIME_EVENTS "
                        + "(COMPANY_ID, CREATION_DATE, STATUS, SENDER, EVENT_DATA, DOMAIN_ID)"
                        + " select ?, ?, ?, ?, EVENT_DATA, DOMAIN_ID"
                        + " from EVENT_TEMPLATES where ID = ?");
                insert.setLong(1, Long.parseLong(group.substring(GROUP_PREFIX.length())));
                insert.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
                insert.setString(3, EventStatus.ACTIVE.name());
                insert.setString(4, data.getString(SENDER));
                insert.setLong(5, Long.parseLong(context.getJobDetail().getName()));
                insert.executeUpdate();
                insert.close();
            } finally {
                connection.close();
            }
        } catch (SQLException e) {
            throw new JobExecutionException(e);
        }
    }
}
