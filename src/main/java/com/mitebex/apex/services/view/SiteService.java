/*
 * Declares lookup, name check, default-site test, save and delete for sites, implemented by
 * SiteServiceImpl.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.location.Site;

/** Service for the sites of organizations. */
public interface SiteService {

    boolean checkIfSiteNameExists(String name, Long siteId, Long companyId);

    void deleteSite(Site site);

    Site getSite(long siteId);

    boolean isDefaultSite(Site site);

    void saveOrUpdateSite(Site site);
}
