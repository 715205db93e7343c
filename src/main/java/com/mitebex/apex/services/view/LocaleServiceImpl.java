/*
 * Reads countries through the Hibernate template, either one by its numeric id or all of them
 * sorted by name.
 */
package com.mitebex.apex.services.view;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.location.Country;

/**
 * Countries and their international dialling codes.
 */
public class LocaleServiceImpl extends HibernateDaoSupport implements LocaleService {

    public Country getCountryById(String countryId) {
        // Long.valueOf throws NumberFormatException on null or non-numeric text, and get yields
        // null for an unknown id.
        return (Country) getHibernateTemplate().get(Country.class, Long.valueOf(countryId));
    }

    @SuppressWarnings("unchecked")
    public List<Country> getCountries() {
        return (List<Country>) getHibernateTemplate().find("from Country c order by c.name");
    }
}
