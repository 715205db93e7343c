/*
 * Holds one page of group notifications along with the page count, as built by
 * GroupNotificationDAOImpl's in-memory paging.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.notifications.group.GroupNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of group notifications and the number of pages available.
 */
public class GroupNotificationsPage {

    /**
     * Starts as an empty list, so a page made with the no-argument constructor reports no
     * notifications instead of null.
     */
    private List<GroupNotification> groupNotifications = new ArrayList<GroupNotification>();
    private int numberOfPages;

    public GroupNotificationsPage() {
    }

    public GroupNotificationsPage(List<GroupNotification> groupNotifications, int numberOfPages) {
        // Keeps the given list itself; no copy is made.
        this.groupNotifications = groupNotifications;
        this.numberOfPages = numberOfPages;
    }

    public List<GroupNotification> getGroupNotifications() {
        return groupNotifications;
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }
}
