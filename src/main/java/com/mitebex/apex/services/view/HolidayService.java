package com.mitebex.apex.services.view;

import java.util.Map;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.time.HolidayContainer;

/** Service for holidays and custom holidays. */
public interface HolidayService {

    boolean checkIfNameExists(String name, long customHolidayId, Long countryId, Organization organization);

    void deleteCustomHoliday(long customHolidayId);

    void deleteHoliday(long holidayId);

    /** @return the custom holidays (the holidays that are not a coverage schedule's) by id, in name order */
    Map<Long, HolidayContainer> getCustomHolidays();

    void saveOrUpdateHoliday(HolidayContainer holiday);
}
