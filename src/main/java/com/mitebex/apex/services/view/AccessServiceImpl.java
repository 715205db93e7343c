package com.mitebex.apex.services.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.DefaultAdministrativeGroupImpl;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.dao.RecipientDAO;
import com.mitebex.apex.exceptions.TelviRoInvalidDataException;
import com.mitebex.apex.exceptions.TelviRoNotFoundException;
import com.mitebex.apex.model.GroupableRecipientImpl;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.WebServiceUserImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.GroupImpl;

/**
 * Roles, administrative groups and permissions of the companies, and the recipient look-ups that check target names.
 */
public class AccessServiceImpl extends HibernateDaoSupport implements AccessService {

    /** Name given to the built-in administrative group of a company's web service users. */
    public static final String WEB_SERVICE_USER_GROUP_NAME = "Web Service Users";

    private static final String TEAM_SEPARATOR = "|";

    private RecipientDAO recipientDAO;

    /**
     * Deletes the administrative group after taking it away from the persons, web service users and coverages
     * that have it and from its company. The deletion is flushed, so a group still referenced fails here.
     */
    public void deleteAdministrativeGroup(AdministrativeGroup administrativeGroup) {
        if (administrativeGroup == null || administrativeGroup.getId() == null) {
            return;
        }
        AdministrativeGroup group = getAdministrativeGroup(administrativeGroup.getId().longValue());
        if (group == null) {
            return;
        }
        for (Object person : getHibernateTemplate().find(
                "select p from PersonImpl p join p.administrativeGroups g where g.id = ?", group.getId())) {
            ((PersonImpl) person).getAdministrativeGroups().remove(group);
        }
        for (Object user : getHibernateTemplate().find(
                "select u from WebServiceUserImpl u join u.administrativeGroups g where g.id = ?", group.getId())) {
            ((WebServiceUserImpl) user).getAdministrativeGroups().remove(group);
        }
        for (Object coverage : getHibernateTemplate().find(
                "select c from GroupImpl c join c.observers g where g.id = ?", group.getId())) {
            ((GroupImpl) coverage).getObservers().remove(group);
        }
        for (Object organization : getHibernateTemplate().find(
                "select o from Organization o join o.adminGroups g where g.id = ?", group.getId())) {
            ((Organization) organization).getAdminGroups().remove(group);
        }
        getHibernateTemplate().delete(group);
        getHibernateTemplate().flush();
    }

    /**
     * Deletes the role, after taking it away from the administrative groups that grant it.
     */
    public void deleteOrgRole(long roleId) {
        OrgRole role = getOrgRole(roleId);
        if (role == null) {
            return;
        }
        for (AdministrativeGroup group : findAdministrativeGroupByOrgRole(role)) {
            group.getRoles().remove(role);
        }
        getHibernateTemplate().delete(role);
        getHibernateTemplate().flush();
    }

    @SuppressWarnings("unchecked")
    public Collection<AdministrativeGroup> findAdministrativeGroupByOrgRole(OrgRole role) {
        if (role == null || role.getId() == null) {
            return new ArrayList<AdministrativeGroup>();
        }
        return (Collection<AdministrativeGroup>) getHibernateTemplate().find(
                "select distinct g from AdministrativeGroup g join g.roles r where r.id = ? order by g.name", role.getId());
    }

    /**
     * @return the administrative group of the company with the name (ignoring case), or null
     */
    public AdministrativeGroup getAdminGroupByNameAndOrg(String name, Organization organization) {
        if (name == null || organization == null) {
            return null;
        }
        List<?> groups = getHibernateTemplate().find("select g from Organization o join o.adminGroups g"
                + " where o.id = ? and lower(g.name) = lower(?)", Long.valueOf(organization.getId()), name.trim());
        return groups.isEmpty() ? null : (AdministrativeGroup) groups.get(0);
    }

    public AdministrativeGroup getAdministrativeGroup(long administrativeGroupId) {
        return (AdministrativeGroup) getHibernateTemplate().get(AdministrativeGroup.class, Long.valueOf(administrativeGroupId));
    }

    @SuppressWarnings("unchecked")
    public HashSet<String> getAllPermissionNames() {
        return new HashSet<String>(getHibernateTemplate().find("select p.name from Permission p"));
    }

    /**
     * @param targetName "group target name|team name", or the target name of the team alone
     * @return the one not deleted team of the company with that target name
     * @throws TelviRoNotFoundException when there is none
     * @throws TelviRoInvalidDataException when there is more than one
     */
    public Recipient getGroupTeamRecipientByTargetName(Organization organization, String targetName) {
        if (organization == null || targetName == null) {
            throw new TelviRoNotFoundException("No team with target name " + targetName);
        }
        int separator = targetName.lastIndexOf(TEAM_SEPARATOR);
        List<?> teams;
        if (separator < 0) {
            teams = getHibernateTemplate().find("from TeamImpl t where t.organization.id = ? and t.targetName = ?"
                    + " and t.isDeleted = false", Long.valueOf(organization.getId()), targetName);
        } else {
            teams = getHibernateTemplate().find("from TeamImpl t where t.organization.id = ? and t.targetName = ?"
                    + " and t.subTargetName = ? and t.isDeleted = false", Long.valueOf(organization.getId()),
                    targetName.substring(0, separator), targetName.substring(separator + 1));
        }
        return single(teams, targetName);
    }

    public OrgRole getOrgRole(long roleId) {
        return (OrgRole) getHibernateTemplate().get(OrgRole.class, Long.valueOf(roleId));
    }

    /**
     * @return the role of the company with the name (ignoring case), or null
     */
    public OrgRole getOrgRoleWithName(Organization organization, String roleName) {
        if (organization == null || roleName == null) {
            return null;
        }
        List<?> roles = getHibernateTemplate().find("from OrgRole r where r.organization.id = ? and lower(r.name) = lower(?)",
                Long.valueOf(organization.getId()), roleName.trim());
        return roles.isEmpty() ? null : (OrgRole) roles.get(0);
    }

    /**
     * @return the person, device or team with the id, else the coverage with the id, or null
     */
    public Recipient getRecipient(Long recipientId) {
        if (recipientId == null) {
            return null;
        }
        Recipient recipient = (Recipient) getHibernateTemplate().get(GroupableRecipientImpl.class, recipientId);
        if (recipient == null) {
            recipient = (Recipient) getHibernateTemplate().get(GroupImpl.class, recipientId);
        }
        return recipient;
    }

    /**
     * Person and coverage target names share one name space within a company.
     *
     * @return the one not deleted person or coverage of the company with the target name
     * @throws TelviRoNotFoundException when there is none
     * @throws TelviRoInvalidDataException when there is more than one
     */
    public Recipient getRecipientByTargetName(Organization organization, String targetName) {
        if (organization == null || targetName == null) {
            throw new TelviRoNotFoundException("No recipient with target name " + targetName);
        }
        return single(findPersonsAndGroups(organization, targetName), targetName);
    }

    public RecipientDAO getRecipientDAO() {
        return recipientDAO;
    }

    public void setRecipientDAO(RecipientDAO recipientDAO) {
        this.recipientDAO = recipientDAO;
    }

    /**
     * @return the one not deleted device of the company with the target name
     * @throws TelviRoNotFoundException when there is none
     * @throws TelviRoInvalidDataException when there is more than one
     */
    public Recipient getRecipientDeviceByTargetName(Organization organization, String targetName) {
        if (organization == null || targetName == null) {
            throw new TelviRoNotFoundException("No device with target name " + targetName);
        }
        return single(getHibernateTemplate().find("from Device d where d.organization.id = ? and d.targetName = ?"
                + " and d.isDeleted = false", Long.valueOf(organization.getId()), targetName), targetName);
    }

    /**
     * @return the company's built-in web service user group, created when the company has none yet
     */
    public AdministrativeGroup getWebServiceUserAdminGroup(Organization organization) {
        List<?> groups = getHibernateTemplate().find("from DefaultAdministrativeGroupImpl d where d.id in"
                + " (select g.id from Organization o join o.adminGroups g where o.id = ?) order by d.id",
                Long.valueOf(organization.getId()));
        if (!groups.isEmpty()) {
            return (AdministrativeGroup) groups.get(0);
        }
        Organization company = (Organization) getHibernateTemplate().get(Organization.class,
                Long.valueOf(organization.getId()));
        DefaultAdministrativeGroupImpl group = new DefaultAdministrativeGroupImpl();
        group.setName(WEB_SERVICE_USER_GROUP_NAME);
        getHibernateTemplate().save(group);
        company.getAdminGroups().add(group);
        return group;
    }

    /**
     * Tells whether another not deleted person or coverage of the company than the recipient with the given id
     * (empty or "0" for a new one) has the target name, ignoring case.
     */
    public boolean isGroupTargetNameInUse(Organization organization, String targetName, String recipientId) {
        if (organization == null || targetName == null) {
            return false;
        }
        Long excludedId = Long.valueOf(0L);
        if (recipientId != null && recipientId.trim().matches("\\d+")) {
            excludedId = Long.valueOf(recipientId.trim());
        }
        Long orgId = Long.valueOf(organization.getId());
        List<?> groups = getHibernateTemplate().find("select g.id from GroupImpl g where g.organization.id = ?"
                + " and lower(g.targetName) = lower(?) and g.isDeleted = false and g.id <> ?", orgId, targetName, excludedId);
        if (!groups.isEmpty()) {
            return true;
        }
        List<?> persons = getHibernateTemplate().find("select p.id from PersonImpl p where p.organization.id = ?"
                + " and lower(p.targetName) = lower(?) and p.isDeleted = false and p.id <> ?", orgId, targetName, excludedId);
        return !persons.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public List<OrgRole> getOrgRolesInOrg(Organization organization) {
        return (List<OrgRole>) getHibernateTemplate().find("from OrgRole r where r.organization.id = ? order by r.name",
                Long.valueOf(organization.getId()));
    }

    public void saveOrUpdateOrgRole(OrgRole role) {
        getHibernateTemplate().saveOrUpdate(role);
    }

    public void saveOrUpdateAdministrativeGroup(AdministrativeGroup group, Organization organization) {
        getHibernateTemplate().saveOrUpdate(group);
        Organization company = (Organization) getHibernateTemplate().get(Organization.class,
                Long.valueOf(organization.getId()));
        company.getAdminGroups().add(group);
    }

    private List<Object> findPersonsAndGroups(Organization organization, String targetName) {
        Long orgId = Long.valueOf(organization.getId());
        List<Object> found = new ArrayList<Object>();
        found.addAll(getHibernateTemplate().find("from PersonImpl p where p.organization.id = ? and p.targetName = ?"
                + " and p.isDeleted = false", orgId, targetName));
        found.addAll(getHibernateTemplate().find("from GroupImpl g where g.organization.id = ? and g.targetName = ?"
                + " and g.isDeleted = false", orgId, targetName));
        return found;
    }

    private Recipient single(List<?> recipients, String targetName) {
        if (recipients.isEmpty()) {
            throw new TelviRoNotFoundException("No recipient with target name " + targetName);
        }
        if (recipients.size() > 1) {
            throw new TelviRoInvalidDataException("More than one recipient with target name " + targetName);
        }
        return (Recipient) recipients.get(0);
    }
}
