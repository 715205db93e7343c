/*
 * Uses Hibernate through Spring's HibernateDaoSupport to store integration services and the agent
 * access control. Services are looked up, listed and checked for duplicate names within one event
 * domain, and deleted by id strings. The access control is kept as a single stored object that is
 * created on first read when none exists.
 */
package com.mitebex.apex.services;

import java.util.Collection;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.agent.integration.IntegrationAgentAccessControl;
import com.mitebex.apex.model.agent.integration.IntegrationServiceImpl;

public class IntegrationManagementServiceImpl extends HibernateDaoSupport implements IntegrationManagementService {

    /**
     * Each id is trimmed and parsed as a Long, so a non-numeric entry throws NumberFormatException
     * partway through the loop. Ids with no stored service are skipped.
     */
    public void deleteIntegrationServices(Collection<String> integrationServiceIds) {
        for (String id : integrationServiceIds) {
            Object service = getHibernateTemplate().get(IntegrationServiceImpl.class, Long.valueOf(id.trim()));
            if (service != null) {
                getHibernateTemplate().delete(service);
            }
        }
    }

    /**
     * @param eventDomainId the event domain the service belongs to (the validation rule passes it here)
     */
    public boolean isIntegrationServiceNameUnique(String name, Long integrationServiceId, Long eventDomainId) {
        // A new service (null id) is checked against every service in the domain, and an existing
        // one is checked against all except itself. The comparison is case-insensitive, so
        // "Alerts" and "alerts" collide.
        if (integrationServiceId == null) {
            return ((Number) getHibernateTemplate().find(
                    "select count(s) from IntegrationServiceImpl s where s.eventDomain.id = ? and lower(s.name) = lower(?)",
                    new Object[] {eventDomainId, name}).get(0)).longValue() == 0;
        }
        return ((Number) getHibernateTemplate().find(
                "select count(s) from IntegrationServiceImpl s where s.eventDomain.id = ? and lower(s.name) = lower(?) and s.id <> ?",
                new Object[] {eventDomainId, name, integrationServiceId}).get(0)).longValue() == 0;
    }

    public IntegrationServiceImpl getIntegrationService(Long integrationServiceId) {
        return (IntegrationServiceImpl) getHibernateTemplate().get(IntegrationServiceImpl.class, integrationServiceId);
    }

    @SuppressWarnings("unchecked")
    public Collection<IntegrationServiceImpl> getIntegrationServices(Long eventDomainId) {
        // Results are sorted by name for display.
        return (Collection<IntegrationServiceImpl>) getHibernateTemplate().find(
                "from IntegrationServiceImpl s where s.eventDomain.id = ? order by s.name", eventDomainId);
    }

    public void saveIntegrationService(IntegrationServiceImpl integrationService) {
        // Hibernate decides between insert and update from the object's identifier.
        getHibernateTemplate().saveOrUpdate(integrationService);
    }

    public IntegrationAgentAccessControl getIntegrationAgentAccessControl() {
        // Only the first stored row is used. When none exists, an unsaved default is returned, and
        // saving it creates the row.
        List<?> found = getHibernateTemplate().find("from IntegrationAgentAccessControl");
        return found.isEmpty() ? new IntegrationAgentAccessControl() : (IntegrationAgentAccessControl) found.get(0);
    }

    public void saveIntegrationAgentAccessControl(IntegrationAgentAccessControl accessControl) {
        getHibernateTemplate().saveOrUpdate(accessControl);
    }
}
