/*
 * Extends a device name with its owning organization, a description and a set of e-mail domains
 * kept as one comma-joined string. setFormattedDomains normalizes free user input into that
 * string, and getDomainsList splits it back into an ordered set without repeats, both through
 * splitDomains. compareTo orders entries by name, then id.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.location.Organization;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A device name defined by an organization, with an optional list of e-mail domains it accepts.
 */
public class OrgDeviceName extends DeviceName implements Comparable<OrgDeviceName> {

    private Organization organization;
    private String description;
    private String domains;

    public OrgDeviceName() {
    }

    public OrgDeviceName(Organization organization, String deviceTypeName) {
        this.organization = organization;
        // An unknown or null type name gives a null type, since convertToDeviceType returns null
        // for it.
        setType(DeviceType.convertToDeviceType(deviceTypeName));
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the domains as stored: comma separated, without blanks
     */
    public String getDomains() {
        return domains;
    }

    public void setDomains(String domains) {
        this.domains = domains;
    }

    /**
     * Sets the domains from user input separated by commas, semicolons or white space.
     */
    public void setFormattedDomains(String formattedDomains) {
        StringBuilder result = new StringBuilder();
        // For example " a.com; b.org  a.com" splits into a.com and b.org and is stored as
        // "a.com,b.org".
        for (String domain : splitDomains(formattedDomains)) {
            if (result.length() > 0) {
                result.append(',');
            }
            result.append(domain);
        }
        // Input with no domain stores null rather than an empty string.
        this.domains = result.length() == 0 ? null : result.toString();
    }

    public Set<String> getDomainsList() {
        return splitDomains(domains);
    }

    private static Set<String> splitDomains(String text) {
        Set<String> result = new LinkedHashSet<String>();
        if (text != null) {
            // A leading separator yields an empty first piece, skipped below; the LinkedHashSet
            // keeps first-seen order and drops repeats.
            for (String domain : text.split("[,;\\s]+")) {
                if (domain.length() > 0) {
                    result.add(domain);
                }
            }
        }
        return result;
    }

    /**
     * Orders by name, ignoring case, then by id.
     */
    public int compareTo(OrgDeviceName other) {
        // A null name sorts as empty, so it comes before any named entry.
        String name = getName() == null ? "" : getName();
        String otherName = other.getName() == null ? "" : other.getName();
        int comparison = name.compareToIgnoreCase(otherName);
        if (comparison == 0) {
            // Equal names fall back to id, so different entries with the same name do not compare
            // as equal.
            comparison = Long.valueOf(getId()).compareTo(Long.valueOf(other.getId()));
        }
        return comparison;
    }
}
