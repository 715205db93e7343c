package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.Device;

/**
 * A generic device reached through a provider by its PIN.
 */
public class GenDevice extends Device {

    private String pin;

    public GenDevice() {
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
