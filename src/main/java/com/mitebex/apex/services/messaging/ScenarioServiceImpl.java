/*
 * Finds and saves messaging scenarios that belong to a company. Every company-scoped query starts
 * from COMPANY_SCENARIOS and appends conditions. searchScenarios builds its condition text and its
 * parameter list side by side, so each '?' lines up with its value.
 */
package com.mitebex.apex.services.messaging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.search.ScenarioPredicateSearchCriterionImpl;
import com.mitebex.apex.model.search.SearchCriteria;
import com.mitebex.apex.model.search.SearchCriteriaLogic;
import com.mitebex.apex.model.search.SearchCriterion;

public class ScenarioServiceImpl extends HibernateDaoSupport implements ScenarioService {

    /**
     * A scenario belongs to the company when its message domain's event domain is one of the
     * company's. The first parameter is always the organization id.
     */
    private static final String COMPANY_SCENARIOS = "select s from Organization o join o.eventDomains d, Scenario s"
            + " where s.messageDomain.eventDomain = d and o.id = ?";

    public Scenario getScenarioByName(Organization organization, String name) {
        // The name match ignores case. The first row found is returned, or null when there is
        // none.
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

    @SuppressWarnings("unchecked")
    public Collection<Scenario> searchScenarios(Organization organization, SearchCriteria criteria) {
        // Each criterion must be a ScenarioPredicateSearchCriterionImpl, or the casts fail.
        // Example with two criteria and logic ALL: base + " and (exists(...) and exists(...))",
        // with values [orgId, name1, value1, name2, value2].
        StringBuilder query = new StringBuilder(COMPANY_SCENARIOS);
        List<Object> values = new ArrayList<Object>();
        values.add(Long.valueOf(organization.getId()));
        String logic = " and (";
        for (SearchCriterion criterion : criteria.getSearchCriterion()) {
            query.append(logic).append("exists (select p.id from ScenarioPredicateImpl p join p.selectedListValues v where p.scenario = s"
                    + " and p.messageDomainPredicate.predicate.name = ? and lower(v.value) = lower(?))");
            values.add(((ScenarioPredicateSearchCriterionImpl) criterion).getPredicateName());
            values.add(((ScenarioPredicateSearchCriterionImpl) criterion).getPredicateValue());
            // Only the first criterion opens the parenthesis. Later ones join with " and " for ALL
            // and " or " otherwise.
            logic = criteria.getSearchCriteriaLogic() == SearchCriteriaLogic.ALL ? " and " : " or ";
        }
        // A values size above one means at least one criterion was appended, so the parenthesis
        // must be closed. With no criteria, all of the company's scenarios come back, sorted by
        // name.
        query.append(values.size() > 1 ? ")" : "").append(" order by s.name");
        return (Collection<Scenario>) getHibernateTemplate().find(query.toString(), values.toArray());
    }
}
