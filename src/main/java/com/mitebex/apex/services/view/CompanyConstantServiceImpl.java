/*
 * Stores company constants through Hibernate and upper-cases names on save. Because the existence
 * checks upper-case the queried name too, names compare without regard to case.
 */
package com.mitebex.apex.services.view;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.CompanyConstant;
import com.mitebex.apex.model.location.Organization;

/**
 * Constants of the companies; names are stored upper-cased.
 */
public class CompanyConstantServiceImpl extends HibernateDaoSupport implements CompanyConstantService {

    public boolean checkIfConstantExist(String name, Organization organization) {
        // Returns false without querying when the name or the organization is null; otherwise it
        // is true if any constant of the organization has the name. For example, "rate" matches a
        // stored RATE.
        return name != null && organization != null && !getHibernateTemplate().find("select c.id from CompanyConstant c"
                + " where c.organization.id = ? and c.name = ?", organization.getId(), name.toUpperCase()).isEmpty();
    }

    /**
     * @return whether the constant with the id is the company's constant of that name
     */
    public boolean checkIfConstantExist(String name, long constantId, Organization organization) {
        // This check also requires the id to match, so it confirms that a given constant holds the
        // name, not that another constant already uses it.
        return name != null && organization != null && !getHibernateTemplate().find("select c.id from CompanyConstant c"
                + " where c.organization.id = ? and c.name = ? and c.id = ?", organization.getId(), name.toUpperCase(),
                Long.valueOf(constantId)).isEmpty();
    }

    @SuppressWarnings("unchecked")
    public List<CompanyConstant> getCompanyConstants(Organization organization) {
        return getHibernateTemplate().find("from CompanyConstant c where c.organization.id = ? order by c.name",
                organization.getId());
    }

    public CompanyConstant getCompanyConstant(long constantId) {
        return (CompanyConstant) getHibernateTemplate().get(CompanyConstant.class, Long.valueOf(constantId));
    }

    public void saveOrUpdateCompanyConstant(CompanyConstant constant) {
        // A null name throws NullPointerException here, before anything is saved.
        constant.setName(constant.getName().toUpperCase());
        getHibernateTemplate().saveOrUpdate(constant);
    }

    public void deleteCompanyConstant(CompanyConstant constant) {
        // Deletes the persisted instance reloaded by id, not the object passed in.
        getHibernateTemplate().delete(getCompanyConstant(constant.getId()));
    }
}
