package com.mitebex.apex.dao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.GroupableRecipientImpl;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.search.SearchCriterion;

/**
 * Events over Hibernate; the entity name picks the runtime or the archive table.
 */
public class EventDAOImpl extends HibernateDaoSupport implements EventDAO {

    private static final String RUNTIME_EVENT = "RuntimeEventImpl";

    private static final List<String> SORTS = Arrays.asList("id", "incidentId", "creationDate", "sender", "status");

    private static final Map<String, String> CRITERIA_PROPERTIES = new HashMap<String, String>();
    static {
        CRITERIA_PROPERTIES.put("incidentId", "e.incidentId");
        CRITERIA_PROPERTIES.put("sender", "e.sender");
        CRITERIA_PROPERTIES.put("startDate", "e.creationDate");
        CRITERIA_PROPERTIES.put("endDate", "e.creationDate");
    }

    @SuppressWarnings("unchecked")
    public List<Event> getAllEvents() {
        return getHibernateTemplate().find("from " + RUNTIME_EVENT + " e order by e.creationDate desc");
    }

    public Event getEventFromEntity(String entityName, long eventId) {
        return (Event) getHibernateTemplate().get(entityName, Long.valueOf(eventId));
    }

    @SuppressWarnings("unchecked")
    public List<Event> getEventsByIncidentId(String entityName, String incidentId) {
        return getHibernateTemplate().find("from " + entityName + " e where e.incidentId = ?", incidentId);
    }

    /**
     * The events of the company with a notification addressed to the recipient (matched by its kind too, as
     * coverages number their ids apart from the other recipients), filtered by the criteria (incident id, sender,
     * status, start and end date) and sorted by creation date unless told otherwise.
     */
    @SuppressWarnings("unchecked")
    public EventsPage getPageOfEventsByRecipientAndCriteria(long recipientId, List<SearchCriterion> criteria,
            String sort, boolean isAscending, int pageNumber, int pageSize, List<Object> detailsList, long orgId,
            Map<String, String> entityNames) {
        StringBuilder hql = new StringBuilder("from " + entityNames.get("EventImpl") + " e where e.companyId = ?"
                + " and e.id in (select n.event.id from "
                + entityNames.get("com.mitebex.apex.model.notifications.RecipientNotification")
                + " n where n.recipient.id = ? and n.recipient.class = ?)");
        List<Object> values = new ArrayList<Object>();
        values.add(Long.valueOf(orgId));
        values.add(Long.valueOf(recipientId));
        Object recipient = getHibernateTemplate().get(GroupableRecipientImpl.class, Long.valueOf(recipientId));
        values.add(recipient == null ? "" : Hibernate.getClass(recipient).getName());
        SearchHql.append(hql, values, criteria, CRITERIA_PROPERTIES);
        String order = SORTS.contains(sort) ? sort : "creationDate";
        hql.append(" order by e.").append(order).append(isAscending ? " asc" : " desc");
        List<Event> all = getHibernateTemplate().find(hql.toString(), values.toArray());
        return new EventsPage(SearchHql.page(all, pageNumber, pageSize), SearchHql.pages(all.size(), pageSize));
    }

    /**
     * Hands the runtime events the node owns over to the new owner, or leaves them to any node when none is given.
     */
    public void reposessEvents(Node node, Node newOwner) {
        getSession().createSQLQuery("update RUNTIME_EVENTS set NODE_ID = ? where NODE_ID = ?")
                .setParameter(0, newOwner == null ? null : Long.valueOf(newOwner.getId()), Hibernate.LONG)
                .setLong(1, node.getId()).executeUpdate();
    }

    public void saveOrUpdateEvent(Event event) {
        getHibernateTemplate().saveOrUpdate(RUNTIME_EVENT, event);
    }
}
