/*
 * Declares the read side for past notifications. Group and person notifications are searched page
 * by page, each search told by a selectFrom string which store to read. Single recipient or source
 * notifications are fetched by numeric id.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.dao.GroupNotificationsPage;
import com.mitebex.apex.dao.PersonNotificationsPage;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.search.PaginationSettings;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.time.Group;

import java.util.List;

public interface ArchiveNotificationService {
    public GroupNotificationsPage findPastGroupNotifications(
            List<SearchCriteria> list, PaginationSettings paginationSettings, String selectFrom);

    /**
     * Unlike the group search, it takes one criteria set plus a Group that bounds what the search
     * covers.
     */
    public PersonNotificationsPage findPastPersonNotifications(SearchCriteria searchCriteria,
            Group coverage, PaginationSettings paginationSettings, String selectFrom);

    public RecipientNotification getRecipientNotification(long notificationId);

    public SourceNotification getSourceNotification(long notificationId);
}
