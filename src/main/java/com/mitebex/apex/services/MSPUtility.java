package com.mitebex.apex.services;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.RecipientNotification;

/** Helpers for showing recipients of other organizations (managed service provider support). */
public final class MSPUtility {

    private MSPUtility() {
    }

    /** Returns the organization suffix appended to names from another organization. */
    public static String generateMSPOrgName(String orgName) {
        return " [" + orgName + "]";
    }

    /** Returns the name followed by the suffix of the given organization. */
    public static String generateMSPName(String name, Object orgName) {
        return name + generateMSPOrgName(String.valueOf(orgName));
    }

    /** Returns the display name, with the organization suffix when the recipient is not in the given organization. */
    public static String handleMSPDisplayName(GroupableRecipient recipient, long loggedInOrgId) {
        Organization org = recipient.getOrganization();
        if (org != null && org.getId() != loggedInOrgId) {
            return generateMSPName(recipient.getDisplayName(), org.getName());
        }
        return recipient.getDisplayName();
    }

    /** Tells whether the notification's recipient belongs to an organization other than the given one. */
    public static boolean shouldTrimRecipientFromReport(long orgId, Notification notification) {
        if (!(notification instanceof RecipientNotification)) {
            return false;
        }
        Recipient recipient = ((RecipientNotification) notification).getRecipient();
        return recipient != null && recipient.getOrganization() != null
                && recipient.getOrganization().getId() != orgId;
    }
}
