/*
 * Manages holidays through the Hibernate template. A custom holiday is a HolidayContainer that no
 * schedule uses as its holiday container. Custom holidays are listed by description, and their
 * names are checked against each other. Deleting a custom holiday first takes it off every company
 * whose holidays hold it, and then deletes the entity itself.
 */
package com.mitebex.apex.services.view;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.HolidayContainer;

/**
 * Custom holidays and the companies' holidays over Hibernate. A custom holiday is a holiday rule of no
 * schedule; a company holiday is a custom holiday added to the company.
 */
public class HolidayServiceImpl extends HibernateDaoSupport implements HolidayService {

    /**
     * The subquery collects the holiday container ids of all schedules, and the outer query keeps
     * every holiday not among them. Callers append further conditions with " and ...".
     */
    private static final String CUSTOM_HOLIDAYS = "from HolidayContainer h where h.id not in"
            + " (select s.holidayContainer.id from CoverageTimeframe s where s.holidayContainer is not null)";

    public boolean checkIfNameExists(String name, long customHolidayId, Long countryId, Organization organization) {
        // Matches the description case-insensitively among custom holidays, leaving out the
        // holiday with the given id. countryId and organization play no part in the query.
        return !getHibernateTemplate().find(CUSTOM_HOLIDAYS + " and lower(h.description) = lower(?) and h.id <> ?",
                name, Long.valueOf(customHolidayId)).isEmpty();
    }

    public void deleteCustomHoliday(long customHolidayId) {
        // The holiday is taken off the companies before its row is deleted, so no company's
        // holidays still hold it at that point.
        deleteHoliday(customHolidayId);
        Object holiday = getHibernateTemplate().get(HolidayContainer.class, Long.valueOf(customHolidayId));
        // An unknown id skips the delete; the company cleanup above has already run.
        if (holiday != null) {
            getHibernateTemplate().delete(holiday);
        }
    }

    /**
     * Takes the holiday off every company that has it.
     */
    public void deleteHoliday(long holidayId) {
        Long id = Long.valueOf(holidayId);
        // Finds every company whose holidays include the id, and passes the id to remove on each
        // company's holidays.
        for (Object company : getHibernateTemplate().find(
                "select o from Organization o join o.holidays h where h.id = ?", id)) {
            ((Organization) company).getHolidays().remove(id);
        }
    }

    public Map<Long, HolidayContainer> getCustomHolidays() {
        Map<Long, HolidayContainer> holidays = new LinkedHashMap<Long, HolidayContainer>();
        // Each row is an Object array of {id, holiday}. The LinkedHashMap keeps the description
        // order of the query.
        for (Object row : getHibernateTemplate().find("select h.id, h " + CUSTOM_HOLIDAYS + " order by h.description")) {
            holidays.put((Long) ((Object[]) row)[0], (HolidayContainer) ((Object[]) row)[1]);
        }
        return holidays;
    }

    public void saveOrUpdateHoliday(HolidayContainer holiday) {
        getHibernateTemplate().saveOrUpdate(holiday);
    }
}
