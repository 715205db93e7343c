package com.mitebex.apex.services.messaging;

import java.util.Collection;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.Scenario;

public class ScenarioServiceImpl extends HibernateDaoSupport implements ScenarioService {

    private static final String COMPANY_SCENARIOS = "select s from Organization o join o.eventDomains d, Scenario s"
            + " where s.messageDomain.eventDomain = d and o.id = ?";

    public Scenario getScenarioByName(Organization organization, String name) {
        List<?> found = getHibernateTemplate().find(COMPANY_SCENARIOS + " and lower(s.name) = lower(?)",
                new Object[] {Long.valueOf(organization.getId()), name});
        return found.isEmpty() ? null : (Scenario) found.get(0);
    }

    public Scenario getScenario(long scenarioId) {
        return (Scenario) getHibernateTemplate().get(Scenario.class, Long.valueOf(scenarioId));
    }

    @SuppressWarnings("unchecked")
    public Collection<Scenario> getScenarios(Organization organization) {
        return (Collection<Scenario>) getHibernateTemplate().find(COMPANY_SCENARIOS + " order by s.name",
                Long.valueOf(organization.getId()));
    }

    public void saveScenario(Scenario scenario) {
        getHibernateTemplate().saveOrUpdate(scenario);
    }
}
