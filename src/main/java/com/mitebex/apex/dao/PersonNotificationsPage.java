/*
 * Holds one page of person notifications along with the page count, as filled by
 * PersonNotificationDAOImpl.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.notifications.person.PersonNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of person notifications and the number of pages available.
 */
public class PersonNotificationsPage {

    /**
     * Starts as an empty list, so a page made with the no-argument constructor never returns null.
     */
    private List<PersonNotification> personNotifications = new ArrayList<PersonNotification>();
    private int numberOfPages;

    public PersonNotificationsPage() {
    }

    public PersonNotificationsPage(List<PersonNotification> personNotifications, int numberOfPages) {
        // Keeps the given list itself; no copy is made.
        this.personNotifications = personNotifications;
        this.numberOfPages = numberOfPages;
    }

    public List<PersonNotification> getPersonNotifications() {
        return personNotifications;
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }
}
