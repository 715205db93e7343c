package com.mitebex.apex.model.scheduling;

import com.mitebex.apex.model.event.EventTemplate;

import org.quartz.CronTrigger;

/**
 * A scheduled message: its event template and the Quartz cron trigger that fires it.
 */
public class ScheduledMessage {

    private EventTemplate eventTemplate;
    private CronTrigger cronTrigger;

    public ScheduledMessage() {
    }

    public EventTemplate getEventTemplate() {
        return eventTemplate;
    }

    public void setEventTemplate(EventTemplate eventTemplate) {
        this.eventTemplate = eventTemplate;
    }

    public CronTrigger getCronTrigger() {
        return cronTrigger;
    }

    public void setCronTrigger(CronTrigger cronTrigger) {
        this.cronTrigger = cronTrigger;
    }
}
