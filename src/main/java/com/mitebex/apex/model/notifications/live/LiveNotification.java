/*
 * Records one delivery of a notification to a device: the device PIN, a delivery state that starts
 * as PENDING, the last error message, the time of the last attempt and a retry counter, all set by
 * callers. getRoot climbs the inherited parent links to find the top-most source notification
 * above this one.
 */
package com.mitebex.apex.model.notifications.live;

import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.source.SourceNotification;

import java.util.Date;

/**
 * A delivery of a device notification to the device, with its state and retries.
 */
public class LiveNotification extends Notification {

    private String devicePIN;
    private LiveNotificationState state = LiveNotificationState.PENDING;
    private String errorMessage;
    private Date lastAttemptedDate;
    /**
     * Starts at 0 and is not incremented anywhere in this class; callers set it.
     */
    private int retryAttempts;

    public LiveNotification() {
        super(NotificationCategory.LIVE);
    }

    public String getDevicePIN() {
        return devicePIN;
    }

    public void setDevicePIN(String devicePIN) {
        this.devicePIN = devicePIN;
    }

    public LiveNotificationState getState() {
        return state;
    }

    public void setState(LiveNotificationState state) {
        this.state = state;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Date getLastAttemptedDate() {
        return lastAttemptedDate;
    }

    public void setLastAttemptedDate(Date lastAttemptedDate) {
        this.lastAttemptedDate = lastAttemptedDate;
    }

    public int getRetryAttempts() {
        return retryAttempts;
    }

    public void setRetryAttempts(int retryAttempts) {
        this.retryAttempts = retryAttempts;
    }

    /**
     * The top-most source notification above this one in the tree, or null when there is none.
     */
    public SourceNotification getRoot() {
        SourceNotification root = null;
        // Every ancestor is visited, and a later match overwrites an earlier one, so the highest
        // source notification wins. Recipient notifications also match because they extend the
        // source type. For the chain Live → Device → Person → Source the result is Source, and
        // with no parent it is null.
        for (Notification node = getParent(); node != null; node = node.getParent()) {
            if (node instanceof SourceNotification) {
                root = (SourceNotification) node;
            }
        }
        return root;
    }
}
