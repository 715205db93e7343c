package com.mitebex.apex.web.reports;

import com.mitebex.apex.model.notifications.Notification;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders notifications by creation time, earliest first (undated ones first), then by id.
 */
public class NotificationTimeComparator implements Comparator<Notification> {

    public int compare(Notification first, Notification second) {
        Date firstDate = first.getCreationDate();
        Date secondDate = second.getCreationDate();
        if (firstDate == null && secondDate != null) {
            return -1;
        }
        if (firstDate != null && secondDate == null) {
            return 1;
        }
        if (firstDate != null && !firstDate.equals(secondDate)) {
            return firstDate.compareTo(secondDate);
        }
        return first.getId() < second.getId() ? -1 : (first.getId() == second.getId() ? 0 : 1);
    }
}
