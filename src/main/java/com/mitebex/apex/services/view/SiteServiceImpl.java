/*
 * Stores and queries sites through HibernateTemplate. Site names are checked per company, ignoring
 * case.
 */
package com.mitebex.apex.services.view;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.location.Site;

/**
 * Sites of the companies. A company's default site is its first one (the lowest id).
 */
public class SiteServiceImpl extends HibernateDaoSupport implements SiteService {

    public boolean checkIfSiteNameExists(String name, Long siteId, Long companyId) {
        if (name == null || companyId == null) {
            return false;
        }
        // Trims the name and compares it ignoring case. A null site id becomes 0, so a new site is
        // compared with every site of the company.
        return !getHibernateTemplate().find("select s.id from Site s where s.organization.id = ?"
                + " and lower(s.name) = lower(?) and s.id <> ?", companyId, name.trim(),
                siteId == null ? Long.valueOf(0L) : siteId).isEmpty();
    }

    public void deleteSite(Site site) {
        // Reloads the site by id and removes it from its company's sites before deleting it, so
        // the loaded company no longer lists it. An unknown id does nothing.
        Site deleted = getSite(site.getId());
        if (deleted != null) {
            deleted.getOrganization().getSites().remove(deleted);
            getHibernateTemplate().delete(deleted);
        }
    }

    public void saveOrUpdateSite(Site site) {
        getHibernateTemplate().saveOrUpdate(site);
    }

    public Site getSite(long siteId) {
        return (Site) getHibernateTemplate().get(Site.class, Long.valueOf(siteId));
    }

    public boolean isDefaultSite(Site site) {
        // E.g. a company with sites 7, 9 and 12 has minimum 7, so only site 7 is its default.
        List<?> first = getHibernateTemplate().find("select min(s.id) from Site s where s.organization.id = ?",
                Long.valueOf(site.getOrganization().getId()));
        return !first.isEmpty() && first.get(0) != null && ((Number) first.get(0)).longValue() == site.getId();
    }
}
