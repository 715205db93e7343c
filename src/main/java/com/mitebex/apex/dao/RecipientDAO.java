/*
 * Declares how recipients are looked up: by id, or by target name within an organization.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.location.Organization;

/**
 * Data access for recipients.
 */
public interface RecipientDAO {

    Recipient getRecipient(long recipientId);

    /**
     * Returns null when no recipient in the organization has that target name.
     */
    Recipient findRecipientInOrg(Organization organization, String targetName);
}
