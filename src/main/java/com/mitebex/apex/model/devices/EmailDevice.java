package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.Device;

import java.util.regex.Pattern;

/**
 * An e-mail device reached by its e-mail address.
 */
public class EmailDevice extends Device {

    private static final Pattern ADDRESS_PATTERN = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");

    private String address;

    public EmailDevice() {
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressAsString() {
        return address;
    }

    /**
     * Sets the address from user input, dropping surrounding blanks; blank input clears it.
     */
    public void setAddressAsString(String address) {
        if (address == null || address.trim().length() == 0) {
            this.address = null;
        } else {
            this.address = address.trim();
        }
    }

    /**
     * @return true if the address has the form local@domain.tld
     */
    public boolean isValidAddress() {
        return address != null && ADDRESS_PATTERN.matcher(address).matches();
    }
}
