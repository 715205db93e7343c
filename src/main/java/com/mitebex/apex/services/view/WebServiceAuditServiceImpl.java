package com.mitebex.apex.services.view;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.WebServiceAudit;

/**
 * Stores the audit records of web service calls over Hibernate.
 */
public class WebServiceAuditServiceImpl extends HibernateDaoSupport implements WebServiceAuditService {

    public void saveOrUpdateWebServiceAudit(WebServiceAudit audit) {
        getHibernateTemplate().saveOrUpdate(audit);
    }
}
