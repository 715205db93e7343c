/*
 * Extends LicenseImpl with display strings for a license: a name from its licensed component, a
 * value with an unlimited case, and an expiry text. compareTo orders licenses by these three
 * strings in turn, and that is the order LicenseRegistryViewImpl's TreeSet uses.
 */
package com.mitebex.apex.web.view.licensing;

import com.mitebex.apex.licensing.License;
import com.mitebex.apex.licensing.LicenseImpl;
import com.mitebex.apex.licensing.LicensedComponent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LicenseViewImpl extends LicenseImpl {

    public LicenseViewImpl() {
        super();
    }

    public LicenseViewImpl( LicenseImpl license ) {
        super(license);
    }
    
    public String getDisplayName() {
        return getLicensedComponent().getFormattedName();
    }
    
    public String getDisplayValue() {
        Integer val = getValue();
        // -1 is tested first, so an unlimited event-domain license shows "Unlimited" rather than a
        // negative count.
        if ( val == -1 ) {
            return "Unlimited";
        } else if ( LicensedComponent.NUMBER_OF_EVENT_DOMAINS.equals( getLicensedComponent() )) {
            // Shown count excludes 6 from the licensed value
            Integer adjustedVal = val - 6;
            // A licensed value of 10 is shown as "4".
            return adjustedVal.toString();
        } else {
            return val.toString();
        }
    }
    
    public String getDisplayExpiry() {
        Date expiry = getExpiry();
        // A null expiry, or one at epoch time 0, counts as no expiry.
        if ( expiry == null ||expiry.getTime() == 0 ) {
            return "Never";
        } else if ( isExpired() ) {
            return "Expired as of " + new SimpleDateFormat("yyyy/MM/dd").format(expiry);
        } else {
            return new SimpleDateFormat("yyyy/MM/dd").format(expiry);
        }
    }

    public List<Object> registerMyEquates() {
        return createEquatesList(new Object[] { getDisplayName(), getDisplayExpiry(), getDisplayValue() });
    }

    @Override
    public int compareTo( License o ) {
        // The strings compare as text, so a value of "10" sorts before "9". The argument must be a
        // LicenseViewImpl or the cast fails.
        int comparison = getDisplayName().compareTo(((LicenseViewImpl)o).getDisplayName() );
        if ( comparison == 0 ) {
            comparison =  getDisplayExpiry().compareTo(((LicenseViewImpl)o).getDisplayExpiry() );
        }
        if ( comparison == 0 ) {
            comparison =  getDisplayValue().compareTo(((LicenseViewImpl)o).getDisplayValue() );
        }
        return comparison;
    }
    
}
