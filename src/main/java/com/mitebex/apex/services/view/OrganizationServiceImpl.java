/*
 * Reads and changes companies and their settings through the Hibernate template that
 * HibernateDaoSupport supplies. Lookups run HQL queries filtered by company id, and most of them
 * return an empty list or null when the company argument is null. The removal methods load the
 * company, test each item with the private count helper, skip or report any item still in use,
 * detach the rest from the company's collections and delete them, and then save or flush.
 * deleteOrganization removes the dependent settings in stages, flushing between them, before it
 * deletes the company itself.
 */
package com.mitebex.apex.services.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.attributes.AttributeCategory;
import com.mitebex.apex.exceptions.TelviRoCouldNotRemoveException;
import com.mitebex.apex.model.CustomField;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.location.OrgLDAP;
import com.mitebex.apex.model.location.OrgQuotas;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.location.Site;
import com.mitebex.apex.model.time.HolidayContainer;

/**
 * Companies and their settings: names, sites, time zones, device names, LDAP servers, quotas, holidays,
 * custom fields and event domains.
 */
public class OrganizationServiceImpl extends HibernateDaoSupport implements OrganizationService {

    /** Id of the default company, which cannot be deleted. */
    public static final long DEFAULT_ORGANIZATION_ID = 1L;

    /**
     * The fully qualified class name serves as the HQL entity name in
     * getUserLevelProvidersInOrgForDeviceType.
     */
    private static final String USER_SERVICE_PROVIDER = OrgUserServiceProvider.class.getName();

    /**
     * Adds the holidays with the given ids to the company's holidays.
     */
    public void addCustomHolidaysToOrg(Organization organization, List<String> holidayIds) {
        // The private load helper never returns null, so a missing company shows up as an
        // exception rather than a null company.
        Organization company = load(organization.getId());
        for (String holidayId : holidayIds) {
            // Ids are trimmed before parsing, so " 12 " works; non-numeric text throws
            // NumberFormatException before saveOrUpdate is reached.
            Long id = Long.valueOf(holidayId.trim());
            HolidayContainer holiday = (HolidayContainer) getHibernateTemplate().get(HolidayContainer.class, id);
            // Unknown holiday ids are skipped without notice. The holidays are a map keyed by id,
            // so an id that is already present replaces its entry and never duplicates it.
            if (holiday != null) {
                company.getHolidays().put(id, holiday);
            }
        }
        getHibernateTemplate().saveOrUpdate(company);
    }

    /**
     * Tells whether another company than the one with the given id has the name, ignoring case.
     */
    public boolean checkIfCompanyNameExists(String name, Long companyId) {
        // A null name cannot clash. The name is trimmed and both sides are lowered, so "Acme "
        // clashes with "ACME".
        if (name == null) {
            return false;
        }
        // idOrZero turns a new company's null id into 0, so its name is compared with every
        // company whose id is not 0.
        return count("select count(o) from Organization o where lower(o.name) = lower(?) and o.id <> ?",
                name.trim(), idOrZero(companyId)) > 0;
    }

    /**
     * Tells whether another LDAP server of the company than the one with the given id has the name, ignoring case.
     */
    public boolean checkIfLDAPNameExists(Long companyId, String name, Long ldapId) {
        // With no name or no company there is nothing to compare, so the answer is false.
        if (name == null || companyId == null) {
            return false;
        }
        // Only servers of the same company are compared, so two companies may each have a server
        // with the same name. The server's own id is left out via idOrZero.
        return count("select count(l) from OrgLDAPImpl l where l.organization.id = ? and lower(l.name) = lower(?)"
                + " and l.id <> ?", companyId, name.trim(), idOrZero(ldapId)) > 0;
    }

    /**
     * Tells whether the company has a device name of the device type with the name, ignoring case.
     */
    public boolean checkIfOrgDeviceNameNameExists(String name, DeviceType deviceType, Long companyId) {
        // A null name or company id gives false without a query.
        if (name == null || companyId == null) {
            return false;
        }
        // Names are compared within one company and one device type, so the same name may exist
        // for another device type.
        return count("select count(n) from OrgDeviceName n where n.organization.id = ? and n.type = ?"
                + " and lower(n.name) = lower(?)", companyId, deviceType, name.trim()) > 0;
    }

    /**
     * Deletes the device names of the company.
     *
     * @throws DataIntegrityViolationException when a device uses one of them
     */
    public void deleteOrgDeviceNames(String orgId, List<String> orgDeviceNameIds) {
        // Long.parseLong throws NumberFormatException on a null or non-numeric company id.
        Organization company = load(Long.parseLong(orgId));
        for (String deviceNameId : orgDeviceNameIds) {
            // The lookup goes through getOrgDeviceName, which filters by company, so an id
            // belonging to another company's device name is treated as not found and skipped.
            OrgDeviceName deviceName = getOrgDeviceName(company, Long.parseLong(deviceNameId.trim()));
            if (deviceName == null) {
                continue;
            }
            // A device that is not deleted and still uses the name aborts the whole call. Names
            // handled earlier in the loop have by then already been deleted in the session.
            if (count("select count(d) from Device d where d.deviceName.id = ? and d.isDeleted = false",
                    Long.valueOf(deviceName.getId())) > 0) {
                throw new DataIntegrityViolationException("Device name " + deviceName.getName() + " is in use");
            }
            // After the check above, the only devices left referring to the name are deleted ones,
            // and each has its reference cleared before the name itself is deleted.
            for (Object deleted : getHibernateTemplate().find("from Device d where d.deviceName.id = ?",
                    Long.valueOf(deviceName.getId()))) {
                ((Device) deleted).setDeviceName(null);
            }
            // The name is also taken out of the company's collection, so the loaded company holds
            // no deleted instance.
            company.getOrgDeviceNames().remove(deviceName);
            getHibernateTemplate().delete(deviceName);
        }
        // Flushing sends the device updates and the deletes to the database within this call, so a
        // constraint failure is raised here and not later at commit.
        getHibernateTemplate().flush();
    }

    /**
     * Deletes a company that has no recipients and no coverages, together with its settings (administrative
     * groups, roles, sites, time zones, languages, device names, custom fields, event domains, custom attribute
     * categories, LDAP servers and quotas). The deletion is flushed, so a company still referenced fails here.
     *
     * @throws TelviRoCouldNotRemoveException when the company is the default one or has recipients or coverages
     */
    public void deleteOrganization(Organization organization) {
        // The check uses the argument's id before anything is loaded, so the default company is
        // refused without a query.
        if (isDefaultOrganization(organization)) {
            throw new TelviRoCouldNotRemoveException("The default company cannot be deleted");
        }
        Organization company = load(organization.getId());
        Long orgId = Long.valueOf(company.getId());
        // Any recipient or group row that belongs to the company stops the deletion before
        // anything is removed.
        if (count("select count(r) from GroupableRecipientImpl r where r.organization.id = ?", orgId) > 0
                || count("select count(g) from GroupImpl g where g.organization.id = ?", orgId) > 0) {
            throw new TelviRoCouldNotRemoveException("Company " + company.getName() + " is in use");
        }
        // The loop walks a copy because it removes from the company's collection; walking that
        // collection itself while removing would throw ConcurrentModificationException.
        for (AdministrativeGroup group : new ArrayList<AdministrativeGroup>(company.getAdminGroups())) {
            company.getAdminGroups().remove(group);
            // Each group is taken off the company and then deleted, one at a time.
            getHibernateTemplate().delete(group);
        }
        // This flush writes the group deletes to the database before the roles are queried and
        // deleted.
        getHibernateTemplate().flush();
        // Roles are found by query rather than through the company, and they are deleted as one
        // batch.
        getHibernateTemplate().deleteAll(getHibernateTemplate().find("from OrgRole r where r.organization.id = ?", orgId));
        // deleteValues empties each collection before deleting the copies, so the company no
        // longer refers to them. Custom fields and event domains are maps, so their values() are
        // passed.
        deleteValues(company.getOrgDeviceNames());
        deleteValues(company.getCustomFields().values());
        deleteValues(company.getEventDomains().values());
        deleteValues(company.getCustomAttributeCategories());
        // Holidays are only unlinked from the company; the HolidayContainer rows themselves are
        // not deleted.
        company.getHolidays().clear();
        // The LDAP servers, quotas and sites are deleted by query, independently of the company's
        // own collections.
        getHibernateTemplate().deleteAll(getHibernateTemplate().find("from OrgLDAPImpl l where l.organization.id = ?", orgId));
        getHibernateTemplate().deleteAll(getHibernateTemplate().find("from OrgQuotas q where q.organization.id = ?", orgId));
        getHibernateTemplate().deleteAll(getHibernateTemplate().find("from Site s where s.organization.id = ?", orgId));
        // The sites collection is cleared after the query delete, so the company holds no deleted
        // sites when the next flush runs.
        company.getSites().clear();
        // Everything removed so far reaches the database before the time zones, languages and
        // company are deleted.
        getHibernateTemplate().flush();
        getHibernateTemplate().deleteAll(getHibernateTemplate().find("from OrgTimeZone z where z.organization.id = ?", orgId));
        getHibernateTemplate().deleteAll(getHibernateTemplate().find("from OrgLanguage l where l.organization.id = ?", orgId));
        // The company is deleted last, once every setting that refers to it has been removed.
        getHibernateTemplate().delete(company);
        getHibernateTemplate().flush();
    }

    @SuppressWarnings("unchecked")
    public Collection<OrgQuotas> getAllCompanyQuotaTotals() {
        // The results are sorted by company name through the implicit join on q.organization.
        return (Collection<OrgQuotas>) getHibernateTemplate().find("from OrgQuotas q order by q.organization.name");
    }

    @SuppressWarnings("unchecked")
    public List<Organization> getAllOrganizations() {
        return (List<Organization>) getHibernateTemplate().find("from Organization o order by o.name");
    }

    @SuppressWarnings("unchecked")
    public List<String> getAllOrganizationNames() {
        // Only the name column is selected, so plain strings come back rather than Organization
        // entities.
        return (List<String>) getHibernateTemplate().find("select o.name from Organization o order by o.name");
    }

    /**
     * A null company gives null without a query.
     */
    public OrgDeviceName getOrgDeviceName(Organization organization, long orgDeviceNameId) {
        if (organization == null) {
            return null;
        }
        // The query filters by company id as well as by name id, so an id from another company
        // gives null rather than a foreign device name.
        List<?> names = getHibernateTemplate().find("from OrgDeviceName n where n.organization.id = ? and n.id = ?",
                Long.valueOf(organization.getId()), Long.valueOf(orgDeviceNameId));
        return names.isEmpty() ? null : (OrgDeviceName) names.get(0);
    }

    @SuppressWarnings("unchecked")
    public List<OrgDeviceName> getOrgDeviceNamesForDeviceType(Organization organization, DeviceType deviceType) {
        // A null company gives a new empty list rather than null, so callers can iterate over the
        // result directly.
        if (organization == null) {
            return new ArrayList<OrgDeviceName>();
        }
        return (List<OrgDeviceName>) getHibernateTemplate().find("from OrgDeviceName n where n.organization.id = ?"
                + " and n.type = ? order by n.name", Long.valueOf(organization.getId()), deviceType);
    }

    /**
     * @return the device names of the person's company for the device type that none of the person's not deleted
     *         devices has
     */
    @SuppressWarnings("unchecked")
    public Collection<OrgDeviceName> getOrgDeviceNamesForDeviceTypeNotOwnedByPerson(Person person, DeviceType deviceType) {
        // With no person, or a person with no company, the result is an empty list.
        if (person == null || person.getOrganization() == null) {
            return new ArrayList<OrgDeviceName>();
        }
        // A person that has not been saved yet (null id) can own no stored device, so every name
        // of the type is returned.
        if (person.getId() == null) {
            return getOrgDeviceNamesForDeviceType(person.getOrganization(), deviceType);
        }
        // The subquery collects the names on the person's not deleted devices. The "d.deviceName
        // is not null" test keeps nulls out of the "not in" list, because a single null there
        // would make "not in" match no row at all.
        return (Collection<OrgDeviceName>) getHibernateTemplate().find("from OrgDeviceName n where n.organization.id = ?"
                + " and n.type = ? and n.id not in (select d.deviceName.id from Device d where d.owner.id = ?"
                + " and d.isDeleted = false and d.deviceName is not null) order by n.name",
                Long.valueOf(person.getOrganization().getId()), deviceType, person.getId());
    }

    @SuppressWarnings("unchecked")
    public List<OrgLDAP> getOrgLDAPs(Organization organization) {
        // A null organization is not checked here and throws NullPointerException when its id is
        // read.
        return (List<OrgLDAP>) getHibernateTemplate().find("from OrgLDAPImpl l where l.organization.id = ? order by l.name",
                Long.valueOf(organization.getId()));
    }

    public void saveOrUpdateOrgLDAP(OrgLDAP ldap) {
        // saveOrUpdate inserts a new server and updates an existing one, as Hibernate decides from
        // the identifier.
        getHibernateTemplate().saveOrUpdate(ldap);
    }

    public void deleteOrgLDAP(OrgLDAP ldap) {
        getHibernateTemplate().delete(ldap);
    }

    public OrgLDAP getOrgLDAP(Organization organization, Long ldapId) {
        // A null company or a null server id gives null without a query.
        if (organization == null || ldapId == null) {
            return null;
        }
        List<?> servers = getHibernateTemplate().find("from OrgLDAPImpl l where l.organization.id = ? and l.id = ?",
                Long.valueOf(organization.getId()), ldapId);
        // The server id is matched together with the company, so a server belonging to another
        // company gives null.
        return servers.isEmpty() ? null : (OrgLDAP) servers.get(0);
    }

    /**
     * @return the LDAP server of the company with the name (ignoring case), or null
     */
    public OrgLDAP getOrgLDAPByNameInOrg(long orgId, String name) {
        // A null name gives null. Otherwise the name is trimmed and compared ignoring case.
        if (name == null) {
            return null;
        }
        List<?> servers = getHibernateTemplate().find("from OrgLDAPImpl l where l.organization.id = ?"
                + " and lower(l.name) = lower(?)", Long.valueOf(orgId), name.trim());
        // With several matches the first row is returned, and the query sets no order among them.
        return servers.isEmpty() ? null : (OrgLDAP) servers.get(0);
    }

    public Organization getOrganization(long orgId) {
        // get returns null for an unknown id, unlike the private load helper, which never does.
        return (Organization) getHibernateTemplate().get(Organization.class, Long.valueOf(orgId));
    }

    @SuppressWarnings("unchecked")
    public Collection<Site> getSitesInOrg(Organization organization) {
        if (organization == null) {
            return new ArrayList<Site>();
        }
        return (Collection<Site>) getHibernateTemplate().find("from Site s where s.organization.id = ? order by s.name",
                Long.valueOf(organization.getId()));
    }

    @SuppressWarnings("unchecked")
    public List<OrgTimeZone> getTimeZonesInOrg(Organization organization) {
        if (organization == null) {
            return new ArrayList<OrgTimeZone>();
        }
        // The time zones are sorted by the ID property of each zone's timeZone.
        return (List<OrgTimeZone>) getHibernateTemplate().find("from OrgTimeZone z where z.organization.id = ?"
                + " order by z.timeZone.ID", Long.valueOf(organization.getId()));
    }

    @SuppressWarnings("unchecked")
    public List<OrgUserServiceProvider> getUserLevelProvidersInOrgForDeviceType(Organization organization,
            DeviceType deviceType) {
        if (organization == null) {
            return new ArrayList<OrgUserServiceProvider>();
        }
        // Only the entity name is joined into the query text; the company id and device type are
        // still bound as parameters.
        return (List<OrgUserServiceProvider>) getHibernateTemplate().find("from " + USER_SERVICE_PROVIDER
                + " p where p.organization.id = ? and p.deviceType = ? order by p.name",
                Long.valueOf(organization.getId()), deviceType);
    }

    /**
     * @return the administrative groups of the company that users can be given: all but the built-in ones
     */
    @SuppressWarnings("unchecked")
    public Collection<AdministrativeGroup> getViewableAdministrativeGroupsInOrg(Organization organization) {
        if (organization == null) {
            return new ArrayList<AdministrativeGroup>();
        }
        // The query joins the company to its admin groups and leaves out any group whose id also
        // belongs to a DefaultAdministrativeGroupImpl row.
        return (Collection<AdministrativeGroup>) getHibernateTemplate().find("select g from Organization o"
                + " join o.adminGroups g where o.id = ? and g.id not in (select d.id from DefaultAdministrativeGroupImpl d)"
                + " order by g.name", Long.valueOf(organization.getId()));
    }

    /**
     * Tells whether a not deleted person of the company signs on through the LDAP server.
     */
    public boolean hasLDAPUsers(Long companyId, Long ldapId) {
        if (companyId == null || ldapId == null) {
            return false;
        }
        // Only persons of the same company are counted, so a server id that is used in another
        // company is not seen.
        return count("select count(p) from PersonImpl p where p.organization.id = ? and p.LDAPDomain.id = ?"
                + " and p.isDeleted = false", companyId, ldapId) > 0;
    }

    public boolean isDefaultOrganization(Organization organization) {
        // Null is never the default company. Otherwise the id alone decides: id 1 is the default,
        // and id 2 is not.
        return organization != null && organization.getId() == DEFAULT_ORGANIZATION_ID;
    }

    public void persistOrganization(Organization organization) {
        // The company is saved as given, with no name check; checkIfCompanyNameExists is a
        // separate call.
        getHibernateTemplate().saveOrUpdate(organization);
    }

    /**
     * Removes the custom attribute category from the company and deletes it.
     */
    public void removeCustomAttributeCategory(String orgId, String categoryId) {
        // Long.parseLong and Long.valueOf throw on non-numeric ids before the company is touched.
        Organization company = load(Long.parseLong(orgId));
        Long id = Long.valueOf(categoryId.trim());
        // The loop walks every category rather than stopping at the first match. Removing through
        // the iterator keeps the walk valid while the set shrinks.
        for (Iterator<AttributeCategory> it = company.getCustomAttributeCategories().iterator(); it.hasNext();) {
            AttributeCategory category = it.next();
            // A category whose id is null never matches. An id with no matching category leaves
            // the company unchanged, but the company is still saved.
            if (id.equals(category.getId())) {
                it.remove();
                getHibernateTemplate().delete(category);
            }
        }
        getHibernateTemplate().saveOrUpdate(company);
    }

    /**
     * Removes custom fields from the company, with the values persons hold for them. A field used in saved search
     * criteria (such as those of dynamic teams) is kept.
     *
     * @return for each field kept, its name mapped to the reason
     */
    public Map<String, String> removeCustomFields(String orgId, Collection<String> customFieldIds) {
        // The kept map is keyed by field name, so two kept fields that share a name end up as a
        // single entry.
        Map<String, String> kept = new HashMap<String, String>();
        Organization company = load(Long.parseLong(orgId));
        for (String customFieldId : customFieldIds) {
            Long id = Long.valueOf(customFieldId.trim());
            // The field is looked up in the company's own map, so the id of a field from another
            // company is skipped.
            CustomField field = company.getCustomFields().get(id);
            if (field == null) {
                continue;
            }
            // The field is bound as an entity parameter, and any search criterion that refers to
            // it keeps the field.
            if (count("select count(c) from CustomFieldSearchCriterionImpl c where c.customField = ?", field) > 0) {
                kept.put(field.getName(), "The custom field " + field.getName()
                        + " is used in search criteria and cannot be removed.");
                continue;
            }
            // distinct visits each person once even when the join gives several rows. Each such
            // person loses the entry keyed by the field's id.
            for (Object person : getHibernateTemplate().find(
                    "select distinct p from PersonImpl p join p.customValueMap v where v.customField = ?", field)) {
                ((PersonImpl) person).getCustomValueMap().remove(id);
            }
            // The field leaves the company's map before it is deleted, so the saved company does
            // not point at it.
            company.getCustomFields().remove(id);
            getHibernateTemplate().delete(field);
        }
        // The company is saved even when every field was kept or skipped.
        getHibernateTemplate().saveOrUpdate(company);
        return kept;
    }

    /**
     * Removes event domains from the company. A domain used by events, message domains, custom messaging panels,
     * scheduled messages or integration services, or whose predicate a subscription domain uses, is kept.
     *
     * @return a message for each domain kept
     */
    public ArrayList<String> removeEventDomains(String orgId, Collection<String> eventDomainIds) {
        // Messages are collected here rather than thrown, so the remaining domains in the list are
        // still processed.
        ArrayList<String> errorMessages = new ArrayList<String>();
        Organization company = load(Long.parseLong(orgId));
        for (String eventDomainId : eventDomainIds) {
            // The domain is found in the company through its trimmed string id, so ids from
            // another company are skipped.
            EventDomain domain = company.getEventDomain(eventDomainId.trim());
            if (domain == null) {
                continue;
            }
            // The use queries are joined with ||, so the first non-zero count stops the rest. The
            // last query counts predicates that a subscription domain shares with this domain.
            if (count("select count(e) from Event e where e.domain.id = ?", domain.getId()) > 0
                    || count("select count(m) from MessageDomain m where m.eventDomain.id = ?", domain.getId()) > 0
                    || count("select count(c) from CustomMessagingPanelImpl c where c.eventDomain.id = ?", domain.getId()) > 0
                    || count("select count(t) from EventTemplate t where t.domain.id = ?", domain.getId()) > 0
                    || count("select count(i) from IntegrationServiceImpl i where i.eventDomain.id = ?", domain.getId()) > 0
                    || count("select count(p) from SubscriptionDomainImpl s join s.predicates p, EventDomain d join d.predicates q"
                            + " where p = q and d.id = ?", domain.getId()) > 0) {
                errorMessages.add("The event domain " + domain.getName() + " is in use and cannot be removed.");
                continue;
            }
            // The domain is removed from the company's map by its own id, and only then deleted.
            company.getEventDomains().remove(domain.getId());
            getHibernateTemplate().delete(domain);
        }
        getHibernateTemplate().saveOrUpdate(company);
        return errorMessages;
    }

    private Organization load(long orgId) {
        // Hibernate load returns a proxy or the managed instance and never null; an unknown id
        // surfaces as an exception once the company is used.
        return (Organization) getHibernateTemplate().load(Organization.class, Long.valueOf(orgId));
    }

    private void deleteValues(Collection<?> values) {
        // The copy is taken first because clear() empties the very collection that deleteAll would
        // otherwise receive.
        List<Object> copy = new ArrayList<Object>(values);
        values.clear();
        getHibernateTemplate().deleteAll(copy);
    }

    /** The count the query gives, summed over its rows: a class mapped more than once (Event) gives a row a mapping. */
    private long count(String hql, Object... arguments) {
        // The rows are summed, and a null row counts as 0: rows 3, null and 2 give 5, and no rows
        // gives 0.
        long count = 0L;
        for (Object row : getHibernateTemplate().find(hql, arguments)) {
            count += row == null ? 0L : ((Number) row).longValue();
        }
        return count;
    }

    private static Long idOrZero(Long id) {
        // A null id becomes 0 because, in SQL, "id <> NULL" is never true and would make the clash
        // checks find no row.
        return id == null ? Long.valueOf(0L) : id;
    }
}
