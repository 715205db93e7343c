package com.mitebex.apex.services.scheduling;

import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.scheduling.ScheduledMessage;

import java.util.List;

import org.quartz.CronTrigger;

/** Service for scheduled messages and their templates. */
public interface ScheduledMessagingService {

    boolean checkIfTemplateNameExists(String name, long templateId, long orgId);

    /**
     * Saves the template (with the message as its event data when it has none) and stores its cron trigger (or, with
     * none, one of the template's cron expression) in the Quartz job store.
     */
    void saveScheduledMessage(EventTemplate template, CronTrigger trigger, long orgId, String sender, String message)
            throws Exception;

    List<ScheduledMessage> getScheduledMessages(long orgId) throws Exception;

    void deleteScheduledMessage(long templateId, long orgId) throws Exception;
}
