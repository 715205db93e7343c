package com.mitebex.apex.model.notifications.team;

import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.RecipientNotification;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A notification sent to a team, fanned out to the notifications of its members.
 */
public class TeamNotification extends RecipientNotification {

    public TeamNotification() {
        super(NotificationCategory.TEAM);
    }

    /**
     * The child notifications addressed to the members.
     */
    public Collection<RecipientNotification> getWorkerNotifications() {
        Collection<RecipientNotification> workers = new ArrayList<RecipientNotification>();
        if (getChildren() != null) {
            for (Notification child : getChildren()) {
                if (child instanceof RecipientNotification) {
                    workers.add((RecipientNotification) child);
                }
            }
        }
        return workers;
    }
}
