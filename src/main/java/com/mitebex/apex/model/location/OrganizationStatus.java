package com.mitebex.apex.model.location;

import com.mitebex.apex.model.Status;

/**
 * The status values an organization can have.
 */
public final class OrganizationStatus {

    public static final Status ACTIVE = Status.ACTIVE;

    private OrganizationStatus() {
    }
}
