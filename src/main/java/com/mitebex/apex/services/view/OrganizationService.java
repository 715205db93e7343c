/*
 * Declares the company operations the view layer calls. These are name clash checks, lookups of a
 * company's sites, time zones, device names, LDAP servers, providers and administrative groups,
 * and changes that add holidays or remove device names, custom fields, event domains, attribute
 * categories or the company itself.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.location.OrgLDAP;
import com.mitebex.apex.model.location.OrgQuotas;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Service for organizations (companies) and their settings. */
public interface OrganizationService {

    /**
     * Holiday ids arrive as strings; OrganizationServiceImpl trims and parses each one and skips
     * any id with no holiday.
     */
    void addCustomHolidaysToOrg(Organization organization, List<String> holidayIds);

    /**
     * The company id is that of the record being edited, so its own name is not a clash;
     * OrganizationServiceImpl treats a null id as a new company.
     */
    boolean checkIfCompanyNameExists(String name, Long companyId);

    boolean checkIfLDAPNameExists(Long companyId, String name, Long ldapId);

    boolean checkIfOrgDeviceNameNameExists(String name, DeviceType deviceType, Long companyId);

    /**
     * Both the company id and the device name ids are text; OrganizationServiceImpl throws
     * DataIntegrityViolationException when a not deleted device still uses one of the names.
     */
    void deleteOrgDeviceNames(String orgId, List<String> orgDeviceNameIds);

    /**
     * OrganizationServiceImpl refuses the default company and any company that still has
     * recipients or groups.
     */
    void deleteOrganization(Organization organization);

    Collection<OrgQuotas> getAllCompanyQuotaTotals();

    List<String> getAllOrganizationNames();

    OrgDeviceName getOrgDeviceName(Organization organization, long orgDeviceNameId);

    List<OrgDeviceName> getOrgDeviceNamesForDeviceType(Organization organization, DeviceType deviceType);

    Collection<OrgDeviceName> getOrgDeviceNamesForDeviceTypeNotOwnedByPerson(Person person, DeviceType deviceType);

    OrgLDAP getOrgLDAP(Organization organization, Long ldapId);

    OrgLDAP getOrgLDAPByNameInOrg(long orgId, String name);

    Organization getOrganization(long orgId);

    Collection<Site> getSitesInOrg(Organization organization);

    List<OrgTimeZone> getTimeZonesInOrg(Organization organization);

    List<OrgUserServiceProvider> getUserLevelProvidersInOrgForDeviceType(Organization organization, DeviceType deviceType);

    Collection<AdministrativeGroup> getViewableAdministrativeGroupsInOrg(Organization organization);

    /**
     * OrganizationServiceImpl counts only not deleted persons of that company, and answers false
     * when either id is null.
     */
    boolean hasLDAPUsers(Long companyId, Long ldapId);

    boolean isDefaultOrganization(Organization organization);

    void persistOrganization(Organization organization);

    void removeCustomAttributeCategory(String orgId, String categoryId);

    /**
     * The returned map holds each field that was kept, keyed by the field's name, with the reason
     * it was kept.
     */
    Map<String, String> removeCustomFields(String orgId, Collection<String> customFieldIds);

    /**
     * Returns one message for each event domain that was left in place because something still
     * refers to it.
     */
    ArrayList<String> removeEventDomains(String orgId, Collection<String> eventDomainIds);

    /** @return every company, by name */
    List<Organization> getAllOrganizations();

    /** @return the LDAP servers of the company, by name */
    List<OrgLDAP> getOrgLDAPs(Organization organization);

    void saveOrUpdateOrgLDAP(OrgLDAP ldap);

    void deleteOrgLDAP(OrgLDAP ldap);
}
