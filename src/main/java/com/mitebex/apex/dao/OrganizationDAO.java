/*
 * Declares how a single organization is loaded by its id.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.location.Organization;

/**
 * Data access for organizations.
 */
public interface OrganizationDAO {

    Organization getOrganizationById(long organizationId);
}
