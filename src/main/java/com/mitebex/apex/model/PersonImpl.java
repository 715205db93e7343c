/*
 * Models a user as a notification recipient: names, status, site and preferences, web and phone
 * credentials, login state, administrative groups, licensed permissions, devices, supervisor
 * links, favourites, coverage groups and vacation replacements. The constructor sets the PERSON
 * category, and the deletion flag and target name come through inherited recipient methods.
 * Collection fields start as empty sets, getters return them as they are, and setters replace
 * them, so the add methods write into whatever collection was last set. Derived answers are
 * computed from the current fields on every call: display name, fallback time zone, authorized
 * permissions and replacements for a date.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.Permission;
import com.mitebex.apex.attributes.Attribute;
import com.mitebex.apex.model.location.OrgLDAP;
import com.mitebex.apex.model.location.OrgLanguage;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.vacationReplacements.GlobalVacationReplacement;
import com.mitebex.apex.model.vacationReplacements.VacationReplacement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Default {@link Person}: name, credentials, preferences, devices, supervisors and replacements of a user.
 */
public class PersonImpl extends GroupableRecipientImpl implements Person {

    /**
     * Sorts by last name, then first name, then target name, each compared ignoring case with null
     * before any text; for example Lee/Ann and lee/Bob tie on last name, so Ann sorts first.
     */
    private static final Comparator<Person> DEFAULT_COMPARATOR = new Comparator<Person>() {
        public int compare(Person p1, Person p2) {
            int result = compareText(p1.getLastName(), p2.getLastName());
            if (result == 0) {
                result = compareText(p1.getFirstName(), p2.getFirstName());
            }
            if (result == 0) {
                result = compareText(p1.getTargetName(), p2.getTargetName());
            }
            return result;
        }
    };

    /** The licence id of a permission that needs no licence. */
    private static final int NO_LICENSE = 0;

    private String firstName;
    private String lastName;
    /**
     * Starts as ACTIVE, so a new person counts as active until the status changes or the record is
     * marked deleted.
     */
    private Status status = Status.ACTIVE;
    private Site currentSite;
    private OrgLanguage preferredLanguage;
    /**
     * Kept apart from preferredLanguage, and neither setter updates the other. The time zone id,
     * by contrast, is read from the zone object.
     */
    private Long preferredLanguageId;
    private OrgTimeZone preferredTimezone;
    private String webLogin;
    private String webPassword;
    private CredentialType webCredentialType;
    private OrgLDAP ldapDomain;
    private String phoneLogin;
    private String phonePassword;
    private boolean hasMobileAccess;
    private boolean authenticated;
    private boolean superAdmin;
    private Date lastLogin;
    /**
     * The collections start empty, so add methods and loops work on a new person without any
     * setup.
     */
    private Set<AdministrativeGroup> administrativeGroups = new HashSet<AdministrativeGroup>();
    private Set<Attribute> attributes = new HashSet<Attribute>();
    /**
     * A value of NO_LICENSE counts the same as null in getAuthorizedPermissions: the permission is
     * granted without any license.
     */
    private Map<Permission, Integer> permissionLicenses = new HashMap<Permission, Integer>();
    private Map<Long, CustomValue> customValueMap = new HashMap<Long, CustomValue>();
    private Set<Device> ownedDevices = new HashSet<Device>();
    private Set<Person> supervisors = new HashSet<Person>();
    private Set<Person> personsSupervised = new HashSet<Person>();
    private Set<Person> favouritePersons = new HashSet<Person>();
    private Set<Group> coverages = new HashSet<Group>();
    private Set<VacationReplacement> vacationReplacements = new HashSet<VacationReplacement>();
    private Set<VacationReplacement> targetVacationReplacements = new HashSet<VacationReplacement>();

    public PersonImpl() {
        setCategory(RecipientCategory.PERSON);
    }

    /**
     * @return a comparator ordering persons by last name, first name and target name
     */
    public static Comparator<Person> getDefaultComparator() {
        return DEFAULT_COMPARATOR;
    }

    /**
     * Gives the null-first, case-insensitive order used by the comparator. Two nulls are equal, a
     * lone null sorts before any string, and otherwise compareToIgnoreCase decides, so "ann" and
     * "Ann" give 0.
     */
    private static int compareText(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareToIgnoreCase(b);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Joins first and last name with one space and drops any missing part along with the space.
     * Ann + Lee gives "Ann Lee", only Lee gives "Lee", and neither gives an empty string rather
     * than null.
     */
    public String getFullName() {
        StringBuilder name = new StringBuilder();
        if (firstName != null) {
            name.append(firstName);
        }
        if (lastName != null) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(lastName);
        }
        return name.toString();
    }

    /**
     * @return "last, first", or the target name when the person has no name
     */
    @Override
    public String getDisplayName() {
        // With neither name set, falls back to the inherited target name.
        if (lastName == null && firstName == null) {
            return getTargetName();
        }
        if (lastName == null) {
            return firstName;
        }
        if (firstName == null) {
            return lastName;
        }
        // With both names set, Lee and Ann gives "Lee, Ann"; with one missing, the other is
        // returned alone without a comma.
        return lastName + ", " + firstName;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public boolean isActive() {
        // Active only when a status is set, that status is ACTIVE, and the inherited deletion flag
        // is false; a deleted person is inactive even with ACTIVE status.
        return status != null && status.isActive() && !getIsDeleted();
    }

    public Site getCurrentSite() {
        return currentSite;
    }

    public void setCurrentSite(Site currentSite) {
        this.currentSite = currentSite;
    }

    public OrgLanguage getPreferredLanguage() {
        return preferredLanguage;
    }

    public void setPreferredLanguage(OrgLanguage preferredLanguage) {
        this.preferredLanguage = preferredLanguage;
    }

    public Long getPreferredLanguageId() {
        return preferredLanguageId;
    }

    public void setPreferredLanguageId(Long preferredLanguageId) {
        this.preferredLanguageId = preferredLanguageId;
    }

    public OrgTimeZone getPreferredTimezone() {
        return preferredTimezone;
    }

    public void setPreferredTimezone(OrgTimeZone preferredTimezone) {
        this.preferredTimezone = preferredTimezone;
    }

    public Long getPreferredTimezoneId() {
        // Derived from the zone object on each call, so it stays null while no zone is set.
        return preferredTimezone == null ? null : preferredTimezone.getId();
    }

    public boolean hasPreferredTimezone() {
        return preferredTimezone != null;
    }

    public OrgTimeZone getAlternateTimezone() {
        // A preferred zone always wins; without one the current site's zone is used, and with
        // neither the result is null.
        if (preferredTimezone != null || currentSite == null) {
            return preferredTimezone;
        }
        return currentSite.getTimezone();
    }

    public String getWebLogin() {
        return webLogin;
    }

    public void setWebLogin(String webLogin) {
        this.webLogin = webLogin;
    }

    public String getWebPassword() {
        return webPassword;
    }

    public void setWebPassword(String webPassword) {
        this.webPassword = webPassword;
    }

    public CredentialType getWebCredentialType() {
        return webCredentialType;
    }

    public void setWebCredentialType(CredentialType webCredentialType) {
        this.webCredentialType = webCredentialType;
    }

    public OrgLDAP getLDAPDomain() {
        return ldapDomain;
    }

    public void setLDAPDomain(OrgLDAP ldapDomain) {
        this.ldapDomain = ldapDomain;
    }

    public String getPhoneLogin() {
        return phoneLogin;
    }

    public void setPhoneLogin(String phoneLogin) {
        this.phoneLogin = phoneLogin;
    }

    public String getPhonePassword() {
        return phonePassword;
    }

    public void setPhonePassword(String phonePassword) {
        this.phonePassword = phonePassword;
    }

    /**
     * Resets to a native credential with no login, password or LDAP domain. Unlike
     * ensureCredentials, it discards values even when they would be valid for the type.
     */
    public void initializeWebCredential() {
        this.webCredentialType = CredentialType.NATIVE;
        this.webLogin = null;
        this.webPassword = null;
        this.ldapDomain = null;
    }

    public void ensureCredentials() {
        // The default is set first, so a null type becomes NATIVE before the checks below; the
        // LDAP domain is then dropped and the web password kept.
        if (webCredentialType == null) {
            webCredentialType = CredentialType.NATIVE;
        }
        // Only an LDAP credential keeps its domain and only a NATIVE one keeps its password. An
        // LDAP person loses the password, and any other type loses both.
        if (webCredentialType != CredentialType.LDAP) {
            ldapDomain = null;
        }
        if (webCredentialType != CredentialType.NATIVE) {
            webPassword = null;
        }
        // An empty phone login counts as none, and the phone password is dropped with it, so no
        // password is kept without a login.
        if (phoneLogin == null || phoneLogin.length() == 0) {
            phoneLogin = null;
            phonePassword = null;
        }
    }

    public boolean getHasMobileAccess() {
        return hasMobileAccess;
    }

    public void setHasMobileAccess(boolean hasMobileAccess) {
        this.hasMobileAccess = hasMobileAccess;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(boolean superAdmin) {
        this.superAdmin = superAdmin;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void updateLastLogin() {
        // Stamps the current system time, replacing any earlier value.
        this.lastLogin = new Date();
    }

    public Set<AdministrativeGroup> getAdministrativeGroups() {
        return administrativeGroups;
    }

    public void setAdministrativeGroups(Set<AdministrativeGroup> administrativeGroups) {
        this.administrativeGroups = administrativeGroups;
    }

    /**
     * @return the custom attributes the person holds
     */
    public Set<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(Set<Attribute> attributes) {
        this.attributes = attributes;
    }

    public void addAdministrativeGroup(AdministrativeGroup group) {
        // Null is ignored, and a group already present is not added twice, as the set's own
        // equality decides.
        if (group != null) {
            administrativeGroups.add(group);
        }
    }

    /**
     * @return each permission of this person, mapped to the id of the license it needs (null for none)
     */
    public Map<Permission, Integer> getPermissionLicenses() {
        return permissionLicenses;
    }

    public void setPermissionLicenses(Map<Permission, Integer> permissionLicenses) {
        this.permissionLicenses = permissionLicenses;
    }

    public Collection<Permission> getAuthorizedPermissions(Collection<Integer> licenseIds) {
        // Builds a new list on each call from the permission map. A permission is kept when its
        // license is null, NO_LICENSE, or contained in licenseIds, and a null licenseIds grants
        // only the unlicensed ones. For example {A:null, B:0, C:5, D:7} with licenseIds [5] gives
        // A, B and C, in the map's iteration order.
        List<Permission> authorized = new ArrayList<Permission>();
        for (Map.Entry<Permission, Integer> entry : permissionLicenses.entrySet()) {
            Integer license = entry.getValue();
            if (license == null || license.intValue() == NO_LICENSE || (licenseIds != null && licenseIds.contains(license))) {
                authorized.add(entry.getKey());
            }
        }
        return authorized;
    }

    public Map<Long, CustomValue> getCustomValueMap() {
        return customValueMap;
    }

    public void setCustomValueMap(Map<Long, CustomValue> customValueMap) {
        this.customValueMap = customValueMap;
    }

    public Collection<Device> getOwnedDevices() {
        return ownedDevices;
    }

    public void setOwnedDevices(Set<Device> ownedDevices) {
        this.ownedDevices = ownedDevices;
    }

    public void addOwnedDevice(Device device) {
        // Sets the device's owner before adding it, so device and person point at each other; null
        // is ignored.
        if (device != null) {
            device.setOwner(this);
            ownedDevices.add(device);
        }
    }

    public Collection<Person> getSupervisors() {
        return supervisors;
    }

    public void setSupervisors(Set<Person> supervisors) {
        this.supervisors = supervisors;
    }

    public Collection<Person> getPersonsSupervised() {
        return personsSupervised;
    }

    public void setPersonsSupervised(Set<Person> personsSupervised) {
        this.personsSupervised = personsSupervised;
    }

    public Set<Person> getFavouritePersons() {
        return favouritePersons;
    }

    public void setFavouritePersons(Set<Person> favouritePersons) {
        this.favouritePersons = favouritePersons;
    }

    public void addFavouritePerson(Person person) {
        // Skips null, this same object, and any person whose id already matches a favourite. A
        // person with a null id passes the id check, because getFavouritePerson returns null for a
        // null id, and is then kept apart from others only by the set's own equality.
        if (person != null && person != this && getFavouritePerson(person.getId()) == null) {
            favouritePersons.add(person);
        }
    }

    public Person getFavouritePerson(Long personId) {
        if (personId == null) {
            return null;
        }
        // A linear scan that compares ids with equals, so it also matches Long values that are not
        // the same object. Returns the first match, or null.
        for (Person person : favouritePersons) {
            if (personId.equals(person.getId())) {
                return person;
            }
        }
        return null;
    }

    /**
     * @return the coverages (groups) this person is a member of
     */
    public Set<Group> getCoverages() {
        return coverages;
    }

    public void setCoverages(Set<Group> coverages) {
        this.coverages = coverages;
    }

    public Group getCoverageIBelongTo(Long groupId) {
        if (groupId == null) {
            return null;
        }
        // The same linear id search as getFavouritePerson, run over the coverage groups; a null id
        // finds nothing.
        for (Group group : coverages) {
            if (groupId.equals(group.getId())) {
                return group;
            }
        }
        return null;
    }

    public Collection<VacationReplacement> getVacationReplacements() {
        return vacationReplacements;
    }

    public void setVacationReplacements(Set<VacationReplacement> vacationReplacements) {
        this.vacationReplacements = vacationReplacements;
    }

    public Set<VacationReplacement> getVacationReplacements(DateRange range) {
        Set<VacationReplacement> result = new HashSet<VacationReplacement>();
        // Returns a new set that callers may change freely. A null range gives an empty set,
        // replacements without a period are never included, and overlap is decided by
        // DateRange.overlaps.
        if (range == null) {
            return result;
        }
        for (VacationReplacement replacement : vacationReplacements) {
            DateRange period = replacement.getReplacementPeriod();
            if (period != null && period.overlaps(range)) {
                result.add(replacement);
            }
        }
        return result;
    }

    public Collection<GlobalVacationReplacement> getGlobalVacationReplacements() {
        List<GlobalVacationReplacement> result = new ArrayList<GlobalVacationReplacement>();
        // Selects by type only, with no date check, and returns a new list.
        for (VacationReplacement replacement : vacationReplacements) {
            if (replacement instanceof GlobalVacationReplacement) {
                result.add((GlobalVacationReplacement) replacement);
            }
        }
        return result;
    }

    public Collection<VacationReplacement> getTargetVacationReplacements() {
        return targetVacationReplacements;
    }

    public void setTargetVacationReplacements(Set<VacationReplacement> targetVacationReplacements) {
        this.targetVacationReplacements = targetVacationReplacements;
    }

    public boolean hasVacationReplacements(Date date) {
        // Stops at the first replacement whose period includes the date. A null date, an empty
        // set, or periods that are all null give false.
        if (date == null) {
            return false;
        }
        for (VacationReplacement replacement : vacationReplacements) {
            DateRange period = replacement.getReplacementPeriod();
            if (period != null && period.includes(date)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasVacationReplacements(DateRange range) {
        // Reuses the range filter, so a null range or no overlapping period answers false.
        return !getVacationReplacements(range).isEmpty();
    }
}
