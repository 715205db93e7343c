package com.mitebex.apex.services.view;

import com.mitebex.apex.model.location.Organization;

/** Service for company-wide constants. */
public interface CompanyConstantService {

    boolean checkIfConstantExist(String name, Organization organization);

    boolean checkIfConstantExist(String name, long constantId, Organization organization);
}
