package com.mitebex.apex.model;

/**
 * Basic {@link GroupableRecipient}: a recipient that can be a member of a team or coverage.
 */
public class GroupableRecipientImpl extends AbstractRecipient implements GroupableRecipient, Comparable<Recipient> {

    public boolean isActive() {
        return !getIsDeleted();
    }

    /** Orders recipients by target name, ignoring case (as groups are ordered). */
    public int compareTo(Recipient other) {
        return compareTargetNames(other);
    }
}
