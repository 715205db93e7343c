/*
 * Stores system-wide constants through the Hibernate template. saveOrUpdateGlobalConstant
 * upper-cases each name before saving. The checks upper-case their argument and compare it with
 * the stored name exactly, with no trimming, so "rate" finds RATE but " rate" does not. A null
 * name makes either check return false without querying.
 */
package com.mitebex.apex.services.view;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.GlobalConstant;

/**
 * The constants of the whole system; names are stored upper-cased.
 */
public class GlobalConstantsServiceImpl extends HibernateDaoSupport implements GlobalConstantsService {

    public boolean checkIfConstantNameExists(String name) {
        return name != null && !getHibernateTemplate().find("select c.id from GlobalConstant c where c.name = ?",
                name.toUpperCase()).isEmpty();
    }

    /**
     * @return whether the constant with the id has that name
     */
    public boolean checkIfConstantNameExists(String name, long globalConstantId) {
        // True only when the constant with that id has the name. A clash with some other constant
        // gives false.
        return name != null && !getHibernateTemplate().find("select c.id from GlobalConstant c where c.name = ? and c.id = ?",
                name.toUpperCase(), Long.valueOf(globalConstantId)).isEmpty();
    }

    @SuppressWarnings("unchecked")
    public List<GlobalConstant> getGlobalConstants() {
        // Every constant, in name order.
        return getHibernateTemplate().find("from GlobalConstant c order by c.name");
    }

    public GlobalConstant getGlobalConstant(long constantId) {
        // An unknown id returns null.
        return (GlobalConstant) getHibernateTemplate().get(GlobalConstant.class, Long.valueOf(constantId));
    }

    public void saveOrUpdateGlobalConstant(GlobalConstant constant) {
        // A null name throws NullPointerException here, before anything is saved.
        constant.setName(constant.getName().toUpperCase());
        getHibernateTemplate().saveOrUpdate(constant);
    }

    public void deleteGlobalConstant(GlobalConstant constant) {
        // Only the argument's id is used. The instance fetched by that id is deleted, not the
        // argument object itself.
        getHibernateTemplate().delete(getGlobalConstant(constant.getId()));
    }
}
