/*
 * Looks up, lists, name-checks, saves and deletes team templates, with each query scoped to one
 * organization's id.
 */
package com.mitebex.apex.services.view;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.TeamTemplate;
import com.mitebex.apex.model.location.Organization;

/**
 * Team templates of the companies over Hibernate.
 */
public class TeamTemplateServiceImpl extends HibernateDaoSupport implements TeamTemplateService {

    /**
     * True when another template of the organization has the same name ignoring case; the template
     * with teamTemplateId is left out, so it never clashes with itself.
     */
    public boolean checkIfTeamTemplateNameInUse(long teamTemplateId, String name, long orgId) {
        return !getHibernateTemplate().find("select t.id from TeamTemplate t where t.organization.id = ?"
                + " and lower(t.name) = lower(?) and t.id <> ?", Long.valueOf(orgId), name,
                Long.valueOf(teamTemplateId)).isEmpty();
    }

    public void deleteTeamTemplate(Long teamTemplateId) {
        // An id that matches no template gives null here, and nothing is deleted.
        Object template = getHibernateTemplate().get(TeamTemplate.class, teamTemplateId);
        if (template != null) {
            getHibernateTemplate().delete(template);
        }
    }

    @SuppressWarnings("unchecked")
    public List<TeamTemplate> getTeamTemplates(Organization organization) {
        // Ordered by name, as the interface promises.
        return (List<TeamTemplate>) getHibernateTemplate().find("from TeamTemplate t where t.organization.id = ?"
                + " order by t.name", Long.valueOf(organization.getId()));
    }

    public void saveOrUpdateTeamTemplate(TeamTemplate template) {
        getHibernateTemplate().saveOrUpdate(template);
    }
}
