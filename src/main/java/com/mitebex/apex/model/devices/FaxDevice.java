package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.Device;

/**
 * A fax machine reached by its fax number.
 */
public class FaxDevice extends Device {

    private PhoneNumber faxNumber;

    public FaxDevice() {
    }

    public PhoneNumber getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(PhoneNumber faxNumber) {
        this.faxNumber = faxNumber;
    }
}
