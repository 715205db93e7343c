/*
 * Keeps dynamic teams through the Hibernate template of HibernateDaoSupport, and reads their
 * members with native SQL. Deleting a team only sets a flag. The company listing skips flagged
 * teams, but lookup by id still returns them. Members come from a query joining RECIPIENTS and
 * PERSONS, restricted to the team's company and to recipients not flagged deleted.
 * PersonConditions builds the criteria clause and the bind values for that query from the team's
 * criteria.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.model.DynamicTeam;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.model.DynamicTeamDomainService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Dynamic teams over Hibernate: a team's members are the persons of its company holding the custom attributes
 * its criteria ask for (PERSON_ATTRIBUTES).
 */
public class DynamicTeamServiceImpl extends HibernateDaoSupport implements DynamicTeamService,
        DynamicTeamDomainService {

    /**
     * Marks the dynamic team deleted.
     */
    public void deleteDynamicTeam(long dynamicTeamId) {
        // An unknown id makes get return null, and then nothing is changed.
        DynamicTeam team = getDynamicTeam(Long.valueOf(dynamicTeamId));
        if (team != null) {
            // Only a flag is set, so the row stays and getDynamicTeam still finds it;
            // getDynamicTeams leaves it out.
            team.setIsDeleted(true);
            getHibernateTemplate().update(team);
        }
    }

    public DynamicTeam getDynamicTeam(Long dynamicTeamId) {
        return (DynamicTeam) getHibernateTemplate().get(DynamicTeam.class, dynamicTeamId);
    }

    @SuppressWarnings("unchecked")
    public List<DynamicTeam> getDynamicTeams(Organization company) {
        // The company is bound to the single positional parameter. Flagged teams are excluded, and
        // the rest come back in target name order.
        return (List<DynamicTeam>) getHibernateTemplate().find("from DynamicTeam t where t.organization = ?"
                + " and t.isDeleted = false order by t.targetName", company);
    }

    public void saveOrUpdateDynamicTeam(DynamicTeam dynamicTeam) {
        getHibernateTemplate().saveOrUpdate(dynamicTeam);
    }

    /**
     * @return the persons (not deleted) of the team's company that its criteria match, by last and first name
     */
    @SuppressWarnings("unchecked")
    public List<Person> getMembers(DynamicTeam dynamicTeam) {
        // The list starts with the company id for the first placeholder, ORG_ID. It is then handed
        // to PersonConditions.group and later to PersonConditions.persons, so everything it holds
        // is bound in list order.
        final List<Object> values = new ArrayList<Object>();
        values.add(dynamicTeam.getOrganization().getId());
        final String sql = "select r.ID from RECIPIENTS r join PERSONS p on p.ID = r.ID where r.ORG_ID = ?"
                + " and r.IS_DELETED = false and " + PersonConditions.group(dynamicTeam.getCriteria(),
                        PersonConditions.PERSON_COLUMNS, values) + " order by p.LAST_NAME, p.FIRST_NAME";
        // The callback runs inside the template with its Hibernate session. Whatever
        // PersonConditions.persons returns is cast to the member list.
        return (List<Person>) getHibernateTemplate().executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                return PersonConditions.persons(session, sql, values, null);
            }
        });
    }
}
