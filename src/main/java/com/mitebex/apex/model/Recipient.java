package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;

/**
 * Anything a notification can be sent to: a person, device, team, group or dynamic team.
 */
public interface Recipient {

    Long getId();

    void setId(long id);

    String getTargetName();

    void setTargetName(String targetName);

    /**
     * @return the name used to address this recipient in notifications
     */
    String getNotificationTargetName();

    String getDisplayName();

    RecipientCategory getCategory();

    void setCategory(RecipientCategory category);

    /**
     * @return the user-facing name of this recipient's category
     */
    String getCategoryName();

    Organization getOrganization();

    boolean getIsDeleted();

    boolean isGroup();

    boolean isTeam();
}
