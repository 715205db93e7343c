package com.mitebex.apex.licensing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * In-memory registry of the installed licences, answering which components are validly licensed.
 */
public class LicenseComponentRegistry {

    private volatile List<License> licenses = Collections.emptyList();

    /**
     * Replaces the registered licences.
     * @param licenses the installed licences
     */
    public void setLicenses(Collection<License> licenses) {
        this.licenses = Collections.unmodifiableList(new ArrayList<License>(licenses));
    }

    /** @return every registered licence, expired ones included */
    public Collection<License> getLicenses() {
        return licenses;
    }

    /** @return the ids of the components that have an unexpired licence, in ascending order */
    public Collection<Integer> getAllLicenseIds() {
        TreeSet<Integer> ids = new TreeSet<Integer>();
        for (License license : licenses) {
            if (!license.isExpired() && license.getLicensedComponent() != null) {
                ids.add(license.getLicensedComponent().getId());
            }
        }
        return ids;
    }

    /**
     * Gives the licensed value of a component over its unexpired licences: -1 (unlimited) if any
     * is unlimited, otherwise the largest value.
     * @param component the licensed component
     * @return the value, or null when the component has no unexpired licence
     */
    public Integer getIntegerValidValue(LicensedComponent component) {
        Integer result = null;
        for (License license : licenses) {
            if (license.isExpired() || !license.isOfComponent(component) || license.getValue() == null) {
                continue;
            }
            if (license.isUnlimited()) {
                return license.getValue();
            }
            if (result == null || license.getValue().intValue() > result.intValue()) {
                result = license.getValue();
            }
        }
        return result;
    }

    /**
     * @return the highest product version with an unexpired licence, or null when none is licensed
     */
    public LicensedComponent getLicensedVersionComponent() {
        LicensedComponent result = null;
        for (License license : licenses) {
            LicensedComponent component = license.getLicensedComponent();
            if (component != null && component.isVersion() && !license.isExpired()
                    && (result == null || component.compareTo(result) > 0)) {
                result = component;
            }
        }
        return result;
    }
}
