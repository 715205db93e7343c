/*
 * Declares the access-control operations: finding and saving company roles and administrative
 * groups, deleting them, and finding recipients by target name. In AccessServiceImpl, the
 * target-name lookups throw when there are zero or several matches that are not deleted. The
 * lookups of roles and groups by name return null instead.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.dao.RecipientDAO;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.location.Organization;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/** Service for roles, administrative groups and recipient look-ups used in access control. */
public interface AccessService {

    void deleteAdministrativeGroup(AdministrativeGroup administrativeGroup);

    void deleteOrgRole(long roleId);

    Collection<AdministrativeGroup> findAdministrativeGroupByOrgRole(OrgRole role);

    AdministrativeGroup getAdminGroupByNameAndOrg(String name, Organization organization);

    AdministrativeGroup getAdministrativeGroup(long administrativeGroupId);

    HashSet<String> getAllPermissionNames();

    /**
     * targetName may hold a 'group|team' pair, split at its last '|'. Without a '|', it matches
     * the team's target name alone.
     */
    Recipient getGroupTeamRecipientByTargetName(Organization organization, String targetName);

    OrgRole getOrgRole(long roleId);

    OrgRole getOrgRoleWithName(Organization organization, String roleName);

    Recipient getRecipient(Long recipientId);

    Recipient getRecipientByTargetName(Organization organization, String targetName);

    RecipientDAO getRecipientDAO();

    Recipient getRecipientDeviceByTargetName(Organization organization, String targetName);

    /**
     * In AccessServiceImpl, the group is created and added to the company on the first call, so
     * this getter can write.
     */
    AdministrativeGroup getWebServiceUserAdminGroup(Organization organization);

    /**
     * recipientId names the recipient to exclude; a null value or one that is not all digits, such
     * as an empty string, counts as a new recipient with id 0.
     */
    boolean isGroupTargetNameInUse(Organization organization, String targetName, String recipientId);

    /** @return the roles (functions) of the company, by name */
    List<OrgRole> getOrgRolesInOrg(Organization organization);

    void saveOrUpdateOrgRole(OrgRole role);

    /** Saves the administrative group as one of the company's. */
    void saveOrUpdateAdministrativeGroup(AdministrativeGroup group, Organization organization);
}
