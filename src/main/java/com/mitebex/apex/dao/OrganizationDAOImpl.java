/*
 * Loads an organization by primary key through the Hibernate template.
 */
package com.mitebex.apex.dao;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.location.Organization;

/**
 * Organizations (companies) over Hibernate.
 */
public class OrganizationDAOImpl extends HibernateDaoSupport implements OrganizationDAO {

    public Organization getOrganizationById(long organizationId) {
        // Returns null when no organization has that id.
        return (Organization) getHibernateTemplate().get(Organization.class, Long.valueOf(organizationId));
    }
}
