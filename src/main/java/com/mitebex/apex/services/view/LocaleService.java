package com.mitebex.apex.services.view;

import java.util.List;

import com.mitebex.apex.model.location.Country;

/** Service for countries and locales. */
public interface LocaleService {

    Country getCountryById(String countryId);

    /** @return the countries a site may be in, by name */
    List<Country> getCountries();
}
