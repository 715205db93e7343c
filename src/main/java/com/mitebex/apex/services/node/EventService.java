/*
 * Gives single events and event statistics for reports: counts over a date range, scoped by event
 * domain name or by company, plus the domains and per-sender counts of a company's events.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.reports.CompanyDomainSummary;
import com.mitebex.apex.model.reports.EventCountBySender;
import com.mitebex.apex.model.time.DateRange;

/** Service for events and event statistics. */
public interface EventService {

    long getDomainEventCount(String domainName, DateRange range);

    CompanyDomainSummary[] getDomains(DateRange range, long orgId);

    Event getEvent(long eventId);

    long getEventCount(DateRange range, Long orgId);

    EventCountBySender[] getEventCountBySender(EventCountBySender.SortType sortType, EventCountBySender.SortOrder sortOrder, DateRange range, Long orgId);
}
