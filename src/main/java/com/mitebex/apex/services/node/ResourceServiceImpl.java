/*
 * Implements the phrase service with one Hibernate template call per method over VoiceResource
 * entities. The class keeps no state of its own beyond the template it inherits.
 */
package com.mitebex.apex.services.node;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.voice.VoiceResource;

/** Voice resources over Hibernate. */
public class ResourceServiceImpl extends HibernateDaoSupport implements ResourceService {

    /** Whether another resource (not resourceId) of the domain (null: global) has the phrase, case ignored. */
    public boolean isPhraseInUse(String resourceId, String domain, String phrase) {
        // A null or blank resourceId becomes 0, so a new resource is checked against every stored
        // one. A non-numeric id throws NumberFormatException.
        Long id = resourceId == null || resourceId.trim().length() == 0 ? Long.valueOf(0) : Long.valueOf(resourceId);
        // A null domain needs 'is null', because '= ?' bound to null matches no row in SQL.
        List<?> found = domain == null
                ? getHibernateTemplate().find("from VoiceResource r where r.domain is null and lower(r.phrase) = lower(?) and r.id <> ?",
                        phrase.trim(), id)
                : getHibernateTemplate().find("from VoiceResource r where r.domain = ? and lower(r.phrase) = lower(?) and r.id <> ?",
                        domain, phrase.trim(), id);
        return !found.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public List<VoiceResource> getResources() {
        return getHibernateTemplate().find("from VoiceResource r order by r.domain, r.phrase");
    }

    public void saveResource(VoiceResource resource) {
        getHibernateTemplate().saveOrUpdate(resource);
    }

    public void deleteResource(Long resourceId) {
        // The entity is loaded first so that delete receives a persistent instance rather than a
        // bare id.
        getHibernateTemplate().delete(getHibernateTemplate().get(VoiceResource.class, resourceId));
    }
}
