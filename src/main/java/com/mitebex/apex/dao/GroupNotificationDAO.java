/*
 * Declares the search for notifications sent to groups, which returns one page of matches and the
 * total number of pages.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;

import java.util.List;

/**
 * Data access for notifications sent to groups.
 */
public interface GroupNotificationDAO {

    /**
     * A notification must match every criteria set in the list, and entityName names the Hibernate
     * entity that is queried.
     */
    GroupNotificationsPage findGroupNotifications(List<SearchCriteria> criterias, PaginationSettings paginationSettings,
            String entityName);
}
