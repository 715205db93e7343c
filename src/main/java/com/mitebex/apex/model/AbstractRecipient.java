/*
 * Holds the state shared by recipient types (id, target name, category, organization and a deleted
 * flag) and derives the notification name, display name and group or team tests from it.
 * Subclasses such as Device override getDisplayName, while getNotificationTargetName keeps
 * returning the plain target name; compareTargetNames gives subclasses a case-insensitive
 * ordering.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.location.Organization;

/**
 * What every {@link Recipient} holds: identity, target name, category, organization and the deleted flag.
 */
public abstract class AbstractRecipient implements Recipient {

    /**
     * Stays null until setId is called; setId takes a primitive, so the id cannot be set back to
     * null through it.
     */
    private Long id;

    private String targetName;

    private RecipientCategory category;

    private Organization organization;

    private boolean isDeleted;

    public Long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = Long.valueOf(id);
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getNotificationTargetName() {
        return getTargetName();
    }

    public String getDisplayName() {
        return getTargetName();
    }

    public RecipientCategory getCategory() {
        return category;
    }

    public void setCategory(RecipientCategory category) {
        this.category = category;
    }

    public String getCategoryName() {
        // A missing category gives an empty string rather than null, so callers can print the
        // result directly.
        return category == null ? "" : category.getFormattedName();
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public boolean isGroup() {
        // A null category makes both isGroup and isTeam return false.
        return category == RecipientCategory.GROUP;
    }

    public boolean isTeam() {
        return category == RecipientCategory.TEAM;
    }

    /** Orders recipients by target name, ignoring case; a recipient without one comes first. */
    protected int compareTargetNames(Recipient other) {
        // Null names are read as empty, so comparing a recipient with no name against one named
        // "Ops" compares "" with "Ops" and gives a negative result.
        String mine = getTargetName() == null ? "" : getTargetName();
        String theirs = other.getTargetName() == null ? "" : other.getTargetName();
        return mine.compareToIgnoreCase(theirs);
    }
}
