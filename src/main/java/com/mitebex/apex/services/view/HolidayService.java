package com.mitebex.apex.services.view;

import com.mitebex.apex.model.location.Organization;

/** Service for holidays and custom holidays. */
public interface HolidayService {

    boolean checkIfNameExists(String name, long customHolidayId, Long countryId, Organization organization);

    void deleteCustomHoliday(long customHolidayId);

    void deleteHoliday(long holidayId);
}
