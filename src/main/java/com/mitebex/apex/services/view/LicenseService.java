/*
 * Declares the licence operations: decoding uploaded licence data into licences keyed by string,
 * exposing the component registry, checking a component type against its licensed limit with
 * isDELicensingExceeded, and deciding whether a set of licences needs a check across companies.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseComponentRegistry;

import java.io.InputStream;
import java.util.Map;

/** Service decoding licenses and checking licensed limits. */
public interface LicenseService {

    Map<String, License> decodeLicense(InputStream licenseData);

    LicenseComponentRegistry getLicenseComponentRegistry();

    boolean isDELicensingExceeded(ComponentType componentType);

    boolean requiresMultiCompanyCheck(Map<String, License> licenses);
}
