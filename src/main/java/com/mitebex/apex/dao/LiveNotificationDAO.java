/*
 * Declares the live notification queries. Each returns one page and the page count, wrapped in the
 * nested LiveNotificationPage.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.notifications.live.LiveNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for live notifications (the delivery attempts to devices).
 */
public interface LiveNotificationDAO {

    /**
     * Returns notifications that are not completed and are in the PENDING or SENT state. When
     * isForMSPSupport is true, the company filter is dropped and orgId is not used.
     */
    LiveNotificationPage getPageOfActiveLiveNotifications(int pageNumber, int pageSize, String entityName, long orgId,
            boolean isForMSPSupport);

    /**
     * Every live notification of the entity, with no filter.
     */
    LiveNotificationPage getPageOfTotalLiveNotification(int pageNumber, int pageSize, String entityName);

    /**
     * The criteria, page number and page size all come from the search object.
     */
    LiveNotificationPage getPageOfLiveNotifications(LiveNotificationsSearch search, String entityName);

    /**
     * One page of live notifications and the number of pages available.
     */
    class LiveNotificationPage {

        /**
         * Starts as an empty list, so a page made with the no-argument constructor never returns
         * null.
         */
        private List<LiveNotification> liveNotifications = new ArrayList<LiveNotification>();
        private int numberOfPages;

        public LiveNotificationPage() {
        }

        public LiveNotificationPage(List<LiveNotification> liveNotifications, int numberOfPages) {
            this.liveNotifications = liveNotifications;
            this.numberOfPages = numberOfPages;
        }

        public List<LiveNotification> getLiveNotifications() {
            return liveNotifications;
        }

        public int getNumberOfPages() {
            return numberOfPages;
        }
    }
}
