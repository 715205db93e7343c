/*
 * Looks up single events and builds event statistics. getEvent reads the runtime mapping and falls
 * back to the archive. Every count starts from ThroughputCounts.events(range), is narrowed by
 * company id or domain name, and is then totalled or grouped by domain name or sender.
 */
package com.mitebex.apex.services.node;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.reports.CompanyDomainSummary;
import com.mitebex.apex.model.reports.EventCountBySender;
import com.mitebex.apex.model.time.DateRange;

/**
 * Events and their counts, over the runtime and archive tables.
 */
public class EventServiceImpl extends HibernateDaoSupport implements EventService {

    public long getDomainEventCount(String domainName, DateRange range) {
        // Adds no company condition, so events of the named domain are counted across all
        // companies in the range.
        return ThroughputCounts.events(range).and("D.NAME = ?", domainName).total(getHibernateTemplate());
    }

    /** The event domains of the company's events in the range, by name; their counts are filled by the caller. */
    public CompanyDomainSummary[] getDomains(DateRange range, long orgId) {
        List<CompanyDomainSummary> domains = new ArrayList<CompanyDomainSummary>();
        // D.NAME IS NOT NULL keeps events without a domain from producing a nameless row. Only the
        // group keys are used; the grouped counts are discarded. The flags ask for sorting by
        // name, ascending.
        for (String name : ThroughputCounts.events(range).and("E.COMPANY_ID = ?", Long.valueOf(orgId))
                .and("D.NAME IS NOT NULL").grouped(getHibernateTemplate(), "D.NAME", Boolean.TRUE, true).keySet()) {
            CompanyDomainSummary domain = new CompanyDomainSummary();
            domain.setDomain(name);
            domains.add(domain);
        }
        return domains.toArray(new CompanyDomainSummary[domains.size()]);
    }

    public Event getEvent(long eventId) {
        Event event = (Event) getHibernateTemplate().get("RuntimeEventImpl", Long.valueOf(eventId));
        // Returns null when neither the runtime nor the archive mapping has the id.
        return event != null ? event : (Event) getHibernateTemplate().get("ArchiveEventImpl", Long.valueOf(eventId));
    }

    public long getEventCount(DateRange range, Long orgId) {
        return ThroughputCounts.events(range).and("E.COMPANY_ID = ?", orgId).total(getHibernateTemplate());
    }

    public EventCountBySender[] getEventCountBySender(EventCountBySender.SortType sortType,
            EventCountBySender.SortOrder sortOrder, DateRange range, Long orgId) {
        // Grouped by sender. The key-sort flag is true only for SortType.Sender, and the ascending
        // flag only for SortOrder.Ascending. Each map entry becomes one row.
        Map<String, Long> counts = ThroughputCounts.events(range).and("E.COMPANY_ID = ?", orgId).grouped(
                getHibernateTemplate(), "E.SENDER", Boolean.valueOf(sortType == EventCountBySender.SortType.Sender),
                sortOrder == EventCountBySender.SortOrder.Ascending);
        List<EventCountBySender> rows = new ArrayList<EventCountBySender>();
        for (Map.Entry<String, Long> entry : counts.entrySet()) {
            EventCountBySender row = new EventCountBySender();
            row.setSender(entry.getKey());
            row.setCount(entry.getValue().longValue());
            rows.add(row);
        }
        return rows.toArray(new EventCountBySender[rows.size()]);
    }
}
