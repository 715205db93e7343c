/*
 * Holds a text phone device's country and phone number as two plain strings on top of the shared
 * Device state, with no checks on either value.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.Device;

/**
 * A mobile phone receiving text messages.
 */
public class TextPhoneDevice extends Device {

    private String country;
    private String phoneNumber;

    public TextPhoneDevice() {
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
