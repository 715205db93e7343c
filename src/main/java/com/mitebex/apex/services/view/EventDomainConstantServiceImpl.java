/*
 * Stores event domain constants per domain through the Hibernate template. saveConstant stores
 * each name trimmed and upper-cased. The checks trim and upper-case their argument and compare it
 * with upper(c.name), so " rate " matches a stored RATE. A null name passed to a check or save
 * throws NullPointerException at trim.
 */
package com.mitebex.apex.services.view;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.EventDomainConstant;

/** Event domain constants over Hibernate; names compare in upper case. */
public class EventDomainConstantServiceImpl extends HibernateDaoSupport implements EventDomainConstantService {

    /**
     * True when any constant of the domain has the name, whichever constant it is.
     */
    public boolean checkIfConstantExist(String name, long eventDomainId) {
        return !getHibernateTemplate().find("from EventDomainConstant c where c.eventDomainId = ? and upper(c.name) = ?",
                Long.valueOf(eventDomainId), name.trim().toUpperCase()).isEmpty();
    }

    /** Whether the constant eventDomainConstantId of the domain has this name. */
    public boolean checkIfConstantExist(String name, long eventDomainConstantId, long eventDomainId) {
        // True only when that very constant has the name. A name that belongs only to some other
        // constant of the domain gives false.
        return !getHibernateTemplate().find("from EventDomainConstant c where c.id = ? and c.eventDomainId = ? and upper(c.name) = ?",
                Long.valueOf(eventDomainConstantId), Long.valueOf(eventDomainId), name.trim().toUpperCase()).isEmpty();
    }

    @SuppressWarnings("unchecked")
    public List<EventDomainConstant> getConstants(long eventDomainId) {
        // The domain id is boxed for the positional parameter; results are ordered by name.
        return getHibernateTemplate().find("from EventDomainConstant c where c.eventDomainId = ? order by c.name",
                Long.valueOf(eventDomainId));
    }

    public void saveConstant(EventDomainConstant constant) {
        // Normalizing here keeps stored names in the same form the checks compare against.
        constant.setName(constant.getName().trim().toUpperCase());
        getHibernateTemplate().saveOrUpdate(constant);
    }

    public void deleteConstant(long eventDomainConstantId) {
        // The constant is fetched by id, and that instance is handed to delete.
        getHibernateTemplate().delete(getHibernateTemplate().get(EventDomainConstant.class, Long.valueOf(eventDomainConstantId)));
    }
}
