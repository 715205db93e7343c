package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.Device;

/**
 * A BlackBerry Enterprise Server device, reached by its PIN address.
 */
public class BESDevice extends Device {

    private String address;

    public BESDevice() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
