/*
 * Queries live notifications with HQL. Each public method builds its own where clause and
 * parameter list, then passes them to page(). page() appends the ordering, runs the query, loads
 * every row and slices out the requested page in memory.
 */
package com.mitebex.apex.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.notifications.live.LiveNotification;

/**
 * Live notifications (delivery attempts to devices) over Hibernate, newest first.
 */
public class LiveNotificationDAOImpl extends HibernateDaoSupport implements LiveNotificationDAO {

    /**
     * Maps the search field names to properties; criteria on any other field are skipped.
     * startDate and endDate both test creationDate, and each criterion's operator sets the
     * direction.
     */
    private static final Map<String, String> CRITERIA_PROPERTIES = new HashMap<String, String>();
    static {
        CRITERIA_PROPERTIES.put("eventId", "l.event.id");
        CRITERIA_PROPERTIES.put("devicePIN", "l.devicePIN");
        CRITERIA_PROPERTIES.put("startDate", "l.creationDate");
        CRITERIA_PROPERTIES.put("endDate", "l.creationDate");
    }

    /**
     * The live notifications still waiting or sent, of the company's events unless for MSP support.
     */
    public LiveNotificationPage getPageOfActiveLiveNotifications(int pageNumber, int pageSize, String entityName,
            long orgId, boolean isForMSPSupport) {
        // The states are HQL string literals, so they have to match the stored state values
        // exactly.
        StringBuilder hql = new StringBuilder("from " + entityName
                + " l where l.completed = false and l.state in ('PENDING', 'SENT')");
        List<Object> values = new ArrayList<Object>();
        // Unless isForMSPSupport is set, results are limited to events of the given company, whose
        // id is bound as the first parameter.
        if (!isForMSPSupport) {
            hql.append(" and l.event.companyId = ?");
            values.add(Long.valueOf(orgId));
        }
        return page(hql, values, pageNumber, pageSize);
    }

    public LiveNotificationPage getPageOfTotalLiveNotification(int pageNumber, int pageSize, String entityName) {
        // "1 = 1" lets page() append the order by clause to a where clause that has no conditions.
        return page(new StringBuilder("from " + entityName + " l where 1 = 1"), new ArrayList<Object>(), pageNumber,
                pageSize);
    }

    public LiveNotificationPage getPageOfLiveNotifications(LiveNotificationsSearch search, String entityName) {
        StringBuilder hql = new StringBuilder("from " + entityName + " l where 1 = 1");
        List<Object> values = new ArrayList<Object>();
        // The criteria are joined with "and". If the search's criteria are null, no condition is
        // added.
        SearchHql.append(hql, values, search.getCriteria(), CRITERIA_PROPERTIES);
        return page(hql, values, search.getPageNumber(), search.getPageSize());
    }

    @SuppressWarnings("unchecked")
    private LiveNotificationPage page(StringBuilder hql, List<Object> values, int pageNumber, int pageSize) {
        // Every caller's HQL ends in a where clause, so the ordering can be appended directly. The
        // id breaks ties between equal creation dates, which keeps pages stable.
        hql.append(" order by l.creationDate desc, l.id desc");
        List<LiveNotification> all = getHibernateTemplate().find(hql.toString(), values.toArray());
        // Example: 23 rows with a page size of 10 give 3 pages. A page size of 0 or less gives a
        // single page holding every row.
        return new LiveNotificationPage(SearchHql.page(all, pageNumber, pageSize), SearchHql.pages(all.size(), pageSize));
    }
}
