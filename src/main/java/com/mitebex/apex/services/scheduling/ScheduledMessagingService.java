package com.mitebex.apex.services.scheduling;

/** Service for scheduled messages and their templates. */
public interface ScheduledMessagingService {

    boolean checkIfTemplateNameExists(String name, long templateId, long orgId);
}
