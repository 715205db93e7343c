package com.mitebex.apex.services.model;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.datalock.ExternalDataLock;

/**
 * Finds the external data locks (data held by an outside synchronizer) that affect a person:
 * those of the person's company and those of every company.
 */
public class ExternalDataLockServiceImpl extends HibernateDaoSupport implements ExternalDataLockService {

    @SuppressWarnings("unchecked")
    public List<ExternalDataLock> getAffectingLocks(final Person person) {
        return (List<ExternalDataLock>) getHibernateTemplate().execute(new org.springframework.orm.hibernate3.HibernateCallback() {
            public Object doInHibernate(org.hibernate.Session session) {
                return session.createSQLQuery("SELECT * FROM EXTERNAL_DATA_LOCKS WHERE ORG_ID IS NULL OR ORG_ID = ?")
                        .addEntity(ExternalDataLock.class)
                        .setLong(0, person.getOrganization() == null ? -1L : person.getOrganization().getId())
                        .list();
            }
        });
    }
}
