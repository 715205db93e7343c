package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.Device;

/**
 * An instant messaging device reached by its screen name address.
 */
public class InstantMsgDevice extends Device {

    private String address;

    public InstantMsgDevice() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
