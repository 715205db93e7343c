/*
 * Searches group notifications with one HQL query. Each criteria set becomes one bracketed
 * condition through SearchHql, using the field-to-property map declared here. The whole result is
 * loaded and sorted newest first, then cut into the requested page in memory.
 * PersonNotificationDAOImpl reuses the same map, so any change to it affects both searches.
 */
package com.mitebex.apex.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.search.AlertSearchFieldName;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;

/**
 * Past group notifications over Hibernate, newest first: those matching every one of the criteria sets.
 */
public class GroupNotificationDAOImpl extends HibernateDaoSupport implements GroupNotificationDAO {

    /** The alert search fields and the notification properties they test. */
    static final Map<String, String> CRITERIA_PROPERTIES = new HashMap<String, String>();
    static {
        // The recipient field tests the notification recipient's id. A Recipient value is turned
        // into its id, and a collection of recipients becomes an in-list of their ids.
        CRITERIA_PROPERTIES.put(AlertSearchFieldName.RECIPIENT.getAccessorName(), "n.recipient.id");
        // Both date fields test creationDate. The criterion's operator sets the comparison
        // (greater than or less than), and with no operator it is equality.
        CRITERIA_PROPERTIES.put(AlertSearchFieldName.START_DATE.getAccessorName(), "n.creationDate");
        CRITERIA_PROPERTIES.put(AlertSearchFieldName.END_DATE.getAccessorName(), "n.creationDate");
        // A Boolean value is read as "active", so true becomes n.completed = false and false
        // becomes n.completed = true.
        CRITERIA_PROPERTIES.put(AlertSearchFieldName.STATE.getAccessorName(), "n.completed");
    }

    @SuppressWarnings("unchecked")
    public GroupNotificationsPage findGroupNotifications(List<SearchCriteria> criterias,
            PaginationSettings paginationSettings, String entityName) {
        // "1 = 1" gives the clause a fixed start, so every appended condition can begin with "
        // and". With an empty criteria list, all notifications match.
        StringBuilder hql = new StringBuilder("from " + entityName + " n where 1 = 1");
        List<Object> values = new ArrayList<Object>();
        // criterias must not be null. Sets are joined by "and": an ALL set with no usable
        // criterion adds (1 = 1), while an ANY set with none adds (1 = 0) and so matches nothing.
        for (SearchCriteria criteria : criterias) {
            SearchHql.append(hql, values, criteria, CRITERIA_PROPERTIES);
        }
        // The id tie-breaker keeps notifications with equal creation dates in a stable order, so
        // pages neither overlap nor skip rows.
        hql.append(" order by n.creationDate desc, n.id desc");
        List<GroupNotification> all = getHibernateTemplate().find(hql.toString(), values.toArray());
        // A non-positive display size gives one page that holds every row.
        int pageSize = paginationSettings.getDisplayListSize();
        // Example: 23 rows with a page size of 10 give 3 pages, and page 3 holds rows 20 to 22.
        // Page 5 comes back empty, and page 0 is read as page 1.
        return new GroupNotificationsPage(SearchHql.page(all, paginationSettings.getCurrentPageNumber(), pageSize),
                SearchHql.pages(all.size(), pageSize));
    }
}
