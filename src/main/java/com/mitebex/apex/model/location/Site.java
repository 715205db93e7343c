package com.mitebex.apex.model.location;

/**
 * A location of an organization, such as an office, with its time zone and address.
 */
public class Site implements Comparable<Site> {

    private long id;
    private String name;
    private Organization organization;
    private OrgTimeZone timezone;
    private Address address;

    public Site() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public OrgTimeZone getTimezone() {
        return timezone;
    }

    public void setTimezone(OrgTimeZone timezone) {
        this.timezone = timezone;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * @return the id of the country of the site's address, or null if it has none
     */
    public Long getCountryId() {
        if (address == null || address.getCountry() == null) {
            return null;
        }
        return address.getCountry().getId();
    }

    /**
     * Orders by name, ignoring case, then by id.
     */
    public int compareTo(Site other) {
        String siteName = name == null ? "" : name;
        String otherName = other.name == null ? "" : other.name;
        int comparison = siteName.compareToIgnoreCase(otherName);
        if (comparison == 0) {
            comparison = Long.valueOf(id).compareTo(Long.valueOf(other.id));
        }
        return comparison;
    }

    /**
     * The address of a site.
     */
    public static class Address {

        private Country country;

        public Address() {
        }

        public Country getCountry() {
            return country;
        }

        public void setCountry(Country country) {
            this.country = country;
        }
    }
}
