package com.mitebex.apex.model;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.location.Organization;

import java.util.Set;

/**
 * The account through which an organization's web service requests are made.
 */
public interface WebServiceUser {

    void setOrganization(Organization organization);

    void setAdministrativeGroups(Set<AdministrativeGroup> administrativeGroups);
}
