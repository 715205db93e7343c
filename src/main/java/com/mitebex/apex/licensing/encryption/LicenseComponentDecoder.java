package com.mitebex.apex.licensing.encryption;

import com.mitebex.apex.licensing.License;

/**
 * Licence-string check that refuses every licence: no licence key is accepted, so decode() never
 * returns a licence and always throws. This refusal is the documented behaviour of this class.
 */
public class LicenseComponentDecoder {

    public LicenseComponentDecoder() {
    }

    /**
     * Refuses the given licence value.
     * @param licenseValue the licence string as entered
     * @return never returns normally
     * @throws IllegalArgumentException always, with a message saying the licence was refused
     */
    public License decode(String licenseValue) {
        throw new IllegalArgumentException("The licence value was refused: this installation accepts no licence keys.");
    }
}
