package com.mitebex.apex.model;

/**
 * A recipient that can be a member of a team: a person, device or team.
 */
public interface GroupableRecipient extends Recipient {

    /**
     * @return true when this recipient can currently receive notifications
     */
    boolean isActive();
}
