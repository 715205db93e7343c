package com.mitebex.apex.model;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.Permission;
import com.mitebex.apex.model.location.OrgLDAP;
import com.mitebex.apex.model.location.OrgLanguage;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.model.vacationReplacements.GlobalVacationReplacement;
import com.mitebex.apex.model.vacationReplacements.VacationReplacement;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * A user of the system who can log in, own devices and receive notifications.
 */
public interface Person extends GroupableRecipient {

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    void setLastName(String lastName);

    /**
     * @return first and last name, separated by a space
     */
    String getFullName();

    Status getStatus();

    void setStatus(Status status);

    Site getCurrentSite();

    void setCurrentSite(Site site);

    OrgLanguage getPreferredLanguage();

    Long getPreferredLanguageId();

    OrgTimeZone getPreferredTimezone();

    Long getPreferredTimezoneId();

    boolean hasPreferredTimezone();

    /**
     * @return the preferred time zone, or else the time zone of the person's site
     */
    OrgTimeZone getAlternateTimezone();

    String getWebLogin();

    void setWebLogin(String webLogin);

    void setWebPassword(String webPassword);

    void setWebCredentialType(CredentialType webCredentialType);

    void setLDAPDomain(OrgLDAP ldapDomain);

    String getPhoneLogin();

    void setPhoneLogin(String phoneLogin);

    void setPhonePassword(String phonePassword);

    /**
     * Resets the web credential to a native login with no login name or password.
     */
    void initializeWebCredential();

    /**
     * Makes the web and phone credentials consistent with the web credential type.
     */
    void ensureCredentials();

    boolean getHasMobileAccess();

    void setHasMobileAccess(boolean hasMobileAccess);

    boolean isAuthenticated();

    boolean isSuperAdmin();

    Object getLastLogin();

    /**
     * Records the current time as the last login.
     */
    void updateLastLogin();

    void addAdministrativeGroup(AdministrativeGroup group);

    /**
     * @return the permissions of this person that need no license or one of the given licenses
     */
    Collection<Permission> getAuthorizedPermissions(Collection<Integer> licenseIds);

    Map<Long, CustomValue> getCustomValueMap();

    Collection<Device> getOwnedDevices();

    void addOwnedDevice(Device device);

    Collection<Person> getSupervisors();

    Collection<Person> getPersonsSupervised();

    void addFavouritePerson(Person person);

    Person getFavouritePerson(Long personId);

    /**
     * @return the coverage with the given id that this person belongs to, or null
     */
    Group getCoverageIBelongTo(Long groupId);

    Collection<VacationReplacement> getVacationReplacements();

    /**
     * @return the replacements of this person whose period overlaps the given range
     */
    Set<VacationReplacement> getVacationReplacements(DateRange range);

    Collection<GlobalVacationReplacement> getGlobalVacationReplacements();

    /**
     * @return the replacements in which this person stands in for someone else
     */
    Collection<VacationReplacement> getTargetVacationReplacements();

    boolean hasVacationReplacements(Date date);

    boolean hasVacationReplacements(DateRange range);
}
