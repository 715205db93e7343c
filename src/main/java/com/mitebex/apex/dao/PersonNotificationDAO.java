/*
 * Declares the paged search for notifications sent to people.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.Group;

import java.util.Map;

/**
 * Data access for notifications sent to people.
 */
public interface PersonNotificationDAO {

    /**
     * coverage may be null to skip the coverage filter. entityNames must have a
     * "PersonNotification" key.
     */
    PersonNotificationsPage findPersonNotifications(SearchCriteria searchCriteria, Group coverage,
            PaginationSettings paginationSettings, Map<String, String> entityNames);
}
