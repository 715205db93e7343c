/*
 * Loads recipients through the GroupableRecipientImpl mapping, either by id or by organization and
 * target name.
 */
package com.mitebex.apex.dao;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.GroupableRecipientImpl;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.location.Organization;

/**
 * Recipients (people, groups, teams, devices) over Hibernate.
 */
public class RecipientDAOImpl extends HibernateDaoSupport implements RecipientDAO {

    public Recipient getRecipient(long recipientId) {
        // Returns null when no recipient has that id. Every kind mapped under
        // GroupableRecipientImpl is found this way.
        return (Recipient) getHibernateTemplate().get(GroupableRecipientImpl.class, Long.valueOf(recipientId));
    }

    public Recipient findRecipientInOrg(Organization organization, String targetName) {
        // The organization id and target name are bound as positional parameters, in that order.
        List<?> found = getHibernateTemplate().find(
                "from GroupableRecipientImpl r where r.organization.id = ? and r.targetName = ?",
                new Object[] {organization.getId(), targetName});
        // If several recipients share the name, the first row wins. The query has no order by, so
        // which row comes first is left to the database.
        return found.isEmpty() ? null : (Recipient) found.get(0);
    }
}
