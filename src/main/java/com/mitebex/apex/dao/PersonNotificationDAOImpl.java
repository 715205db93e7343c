/*
 * Searches person notifications with one HQL query. It reuses GroupNotificationDAOImpl's field map
 * through SearchHql, and can limit results to a coverage. It then loads every match newest first
 * and slices out the page in memory.
 */
package com.mitebex.apex.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.Group;

/**
 * Past person notifications over Hibernate, newest first: those matching the criteria and, given a
 * coverage, only those sent under that coverage's group notification.
 */
public class PersonNotificationDAOImpl extends HibernateDaoSupport implements PersonNotificationDAO {

    @SuppressWarnings("unchecked")
    public PersonNotificationsPage findPersonNotifications(SearchCriteria searchCriteria, Group coverage,
            PaginationSettings paginationSettings, Map<String, String> entityNames) {
        // The entity is chosen through the "PersonNotification" key of entityNames.
        StringBuilder hql = new StringBuilder("from " + entityNames.get("PersonNotification") + " n where 1 = 1");
        List<Object> values = new ArrayList<Object>();
        // Because the map is shared with group notifications, only the recipient, start date, end
        // date and state fields filter here. Criteria on any other field are skipped.
        SearchHql.append(hql, values, searchCriteria, GroupNotificationDAOImpl.CRITERIA_PROPERTIES);
        if (coverage != null) {
            // Keeps only notifications whose parent was addressed to the coverage, matched by the
            // parent recipient's id.
            hql.append(" and n.parent.recipient.id = ?");
            values.add(coverage.getId());
        }
        // The id tie-breaker keeps notifications with equal creation dates in a stable page order.
        hql.append(" order by n.creationDate desc, n.id desc");
        List<PersonNotification> all = getHibernateTemplate().find(hql.toString(), values.toArray());
        int pageSize = paginationSettings.getDisplayListSize();
        // Example: 23 rows with a display size of 10 give 3 pages. A page beyond the last comes
        // back empty.
        return new PersonNotificationsPage(SearchHql.page(all, paginationSettings.getCurrentPageNumber(), pageSize),
                SearchHql.pages(all.size(), pageSize));
    }
}
