package com.mitebex.apex.services.view;

import com.mitebex.apex.model.location.Country;

/** Service for countries and locales. */
public interface LocaleService {

    Country getCountryById(String countryId);
}
