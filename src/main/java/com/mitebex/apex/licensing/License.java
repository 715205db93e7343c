package com.mitebex.apex.licensing;

import java.util.Date;

/**
 * One licence: a component, its value (-1 for unlimited) and an optional expiry.
 */
public interface License extends Comparable<License> {

    LicensedComponent getLicensedComponent();

    Integer getValue();

    Date getExpiry();

    boolean isOfComponent(LicensedComponent component);

    boolean isUnlimited();

    boolean isExpired();
}
