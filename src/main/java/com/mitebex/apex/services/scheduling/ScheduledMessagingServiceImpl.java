/*
 * Keeps each scheduled message as an EventTemplate row plus a Quartz job and cron trigger, both
 * named by the template id in a per-company group. Saving persists the template first, because its
 * id names the job. Listing walks the group's job names and loads the template for each. Deletion
 * removes the job before the row, so the scheduler's job names decide which templates count as
 * scheduled.
 */
package com.mitebex.apex.services.scheduling;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.component.scheduling.quartz.PersistentSchedulerManager;
import com.mitebex.apex.component.scheduling.quartz.ScheduledMessageJob;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.scheduling.ScheduledMessage;

/**
 * Scheduled messages: the template in EVENT_TEMPLATES, its job and cron trigger (both named by the template id) in
 * the Quartz job store, in the company's group.
 */
public class ScheduledMessagingServiceImpl extends HibernateDaoSupport implements ScheduledMessagingService {

    private PersistentSchedulerManager persistentSchedulerManager;

    public void setPersistentSchedulerManager(PersistentSchedulerManager persistentSchedulerManager) {
        this.persistentSchedulerManager = persistentSchedulerManager;
    }

    /**
     * Only templates with a job in the company's group are checked, through getScheduledMessages,
     * and any checked failure is rethrown as IllegalStateException.
     */
    public boolean checkIfTemplateNameExists(String name, long templateId, long orgId) {
        try {
            for (ScheduledMessage message : getScheduledMessages(orgId)) {
                EventTemplate template = message.getEventTemplate();
                // The given name is trimmed and compared ignoring case; the template with
                // templateId itself is no clash, so keeping its own name on save is allowed.
                if (template.getName().equalsIgnoreCase(name.trim()) && template.getId().longValue() != templateId) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void saveScheduledMessage(EventTemplate template, CronTrigger trigger, long orgId, String sender, String message)
            throws Exception {
        // Without a trigger, one is built from the template's cron expression.
        if (trigger == null) {
            trigger = new CronTrigger();
            trigger.setCronExpression(template.getCronExpression());
        }
        // refused before anything is stored, as the scheduler would refuse it
        if (trigger.getFireTimeAfter(null) == null) {
            throw new SchedulerException("Based on configured schedule, the given trigger will never fire.");
        }
        // Only the first save stamps the creation date; later saves keep it.
        if (template.getCreationDate() == null) {
            template.setCreationDate(new Date());
        }
        // The message becomes the payload field only when the template has no commodity yet;
        // otherwise the message argument is not used.
        if (!template.hasEventCommodity()) {
            template.setEventCommodity(new EventCommodity());
            CommodityField.put(template.getEventCommodity().getFields(), "payload", message);
        }
        getHibernateTemplate().saveOrUpdate(template);
        getHibernateTemplate().flush();
        // The id read here exists only after the save above, which is why the template is stored
        // before any scheduling.
        String name = String.valueOf(template.getId());
        String group = ScheduledMessageJob.GROUP_PREFIX + orgId;
        JobDetail job = new JobDetail(name, group, ScheduledMessageJob.class);
        // The sender is stored in the job's data map under the SENDER key.
        job.getJobDataMap().put(ScheduledMessageJob.SENDER, sender);
        // The trigger takes the job's name and group, which ties it to the job scheduled with it.
        trigger.setName(name);
        trigger.setGroup(group);
        trigger.setJobName(name);
        trigger.setJobGroup(group);
        Scheduler scheduler = persistentSchedulerManager.getScheduler();
        // Any existing job of this name is removed with its triggers first, so one call both
        // creates a schedule and replaces an edited one.
        scheduler.deleteJob(name, group);
        scheduler.scheduleJob(job, trigger);
    }

    public List<ScheduledMessage> getScheduledMessages(long orgId) throws Exception {
        Scheduler scheduler = persistentSchedulerManager.getScheduler();
        String group = ScheduledMessageJob.GROUP_PREFIX + orgId;
        List<ScheduledMessage> messages = new ArrayList<ScheduledMessage>();
        for (String name : scheduler.getJobNames(group)) {
            EventTemplate template = (EventTemplate) getHibernateTemplate().get(EventTemplate.class, Long.valueOf(name));
            // A job whose template row is gone is left out of the list.
            if (template != null) {
                ScheduledMessage message = new ScheduledMessage();
                message.setEventTemplate(template);
                message.setCronTrigger((CronTrigger) scheduler.getTrigger(name, group));
                messages.add(message);
            }
        }
        return messages;
    }

    public void deleteScheduledMessage(long templateId, long orgId) throws Exception {
        String name = String.valueOf(templateId);
        // The row is deleted only when a job existed in this company's group, so an id under
        // another company deletes nothing.
        if (persistentSchedulerManager.getScheduler().deleteJob(name, ScheduledMessageJob.GROUP_PREFIX + orgId)) {
            getHibernateTemplate().delete(getHibernateTemplate().get(EventTemplate.class, Long.valueOf(templateId)));
        }
    }
}
