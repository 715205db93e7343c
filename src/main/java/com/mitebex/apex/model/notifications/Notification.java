/*
 * Models a node in a tree of notifications for one event, with a parent link, a set of children,
 * and a category fixed by the subclass constructor. getChildrenRecursive walks the tree
 * depth-first. The category tests group person, group, team and device nodes as recipient
 * notifications. Ordering is by creation date, with null dates first, and then by id.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.model.event.Event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * A node of an event's notification tree; ordered by creation time, then id.
 */
public abstract class Notification implements Comparable<Notification> {

    private long id;
    private Date creationDate;
    private boolean completed;
    private NotificationCategory category;
    private Event event;
    /**
     * Set separately from the children set: setParent does not add this node to the parent's
     * children.
     */
    private Notification parent;
    private Set<Notification> children = new HashSet<Notification>();

    /**
     * There is no setter for category, so the value passed here stays for the life of the object.
     */
    protected Notification(NotificationCategory category) {
        this.category = category;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public NotificationCategory getCategory() {
        return category;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public long getEventId() {
        // Gives 0 when no event is attached.
        return event == null ? 0L : event.getId();
    }

    public Notification getParent() {
        return parent;
    }

    public void setParent(Notification parent) {
        this.parent = parent;
    }

    public Set<Notification> getChildren() {
        return children;
    }

    public void setChildren(Set<Notification> children) {
        this.children = children;
    }

    /**
     * All notifications below this one, each child followed by its own descendants.
     */
    public Collection<Notification> getChildrenRecursive() {
        Collection<Notification> result = new ArrayList<Notification>();
        // A null children set is treated as having no children.
        if (children != null) {
            for (Notification child : children) {
                result.add(child);
                // Each child comes before its own descendants, and siblings follow HashSet order.
                // For example, A with children B (which has child C) and D gives B, C, D or D, B,
                // C. The tree must not contain cycles, or this recursion never ends.
                result.addAll(child.getChildrenRecursive());
            }
        }
        return result;
    }

    public boolean isRecipientNotification() {
        return category == NotificationCategory.PERSON || category == NotificationCategory.GROUP
                || category == NotificationCategory.TEAM || category == NotificationCategory.DEVICE;
    }

    public boolean isDeviceNotification() {
        return category == NotificationCategory.DEVICE;
    }

    public int compareTo(Notification other) {
        Date mine = creationDate;
        Date theirs = other.getCreationDate();
        // Two different non-null dates decide the order on their own.
        if (mine != null && theirs != null && !mine.equals(theirs)) {
            return mine.compareTo(theirs);
        }
        // A null date sorts before any dated notification.
        if (mine == null && theirs != null) {
            return -1;
        }
        if (mine != null && theirs == null) {
            return 1;
        }
        // Equal dates, or two null dates, fall back to comparing ids. It compares rather than
        // subtracts, so large ids cannot overflow. For example, the same date with ids 5 and 9
        // gives -1.
        return id < other.getId() ? -1 : (id == other.getId() ? 0 : 1);
    }
}
