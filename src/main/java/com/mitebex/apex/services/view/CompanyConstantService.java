/*
 * Declares name checks, listing, lookup, saving and deletion of constants scoped to an
 * organization. The three-argument check also tests a given constant id, while the two-argument
 * one accepts any constant.
 */
package com.mitebex.apex.services.view;

import java.util.List;

import com.mitebex.apex.model.CompanyConstant;
import com.mitebex.apex.model.location.Organization;

/** Service for company-wide constants. */
public interface CompanyConstantService {

    boolean checkIfConstantExist(String name, Organization organization);

    boolean checkIfConstantExist(String name, long constantId, Organization organization);

    List<CompanyConstant> getCompanyConstants(Organization organization);

    CompanyConstant getCompanyConstant(long constantId);

    void saveOrUpdateCompanyConstant(CompanyConstant constant);

    void deleteCompanyConstant(CompanyConstant constant);
}
