/*
 * Builds a sorted set of LicenseViewImpl copies from either a license collection or a registry's
 * licenses. Each license is cast to LicenseImpl, so any other License type raises
 * ClassCastException.
 */
package com.mitebex.apex.web.view.licensing;

import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseComponentRegistry;
import com.mitebex.apex.licensing.LicenseImpl;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public class LicenseRegistryViewImpl {

    private Set<LicenseViewImpl> licenses;

    public LicenseRegistryViewImpl(Collection<License> licenses ) {
        for (License license : licenses ) {
            addLicense(new LicenseViewImpl((LicenseImpl)license));
        }
    }
    
    public LicenseRegistryViewImpl( LicenseComponentRegistry licenseRegistry ) {
        for ( License license : licenseRegistry.getLicenses() ) {
            addLicense(new LicenseViewImpl((LicenseImpl)license));
        }
    }
        
    private void addLicense( LicenseViewImpl license ) {
        getLicenses().add(license);
    }
    
    /**
     * The TreeSet is made on first use and sorts by compareTo. Licenses that match on name, expiry
     * and value text therefore collapse to one.
     */
    public Collection<LicenseViewImpl> getLicenses() {
        if ( licenses == null ) {
            licenses = new TreeSet<LicenseViewImpl>();
        }
        return licenses;
    }
    
}
