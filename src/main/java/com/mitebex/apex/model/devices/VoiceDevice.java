package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.Device;

/**
 * A telephone reached by voice calls at its phone number.
 */
public class VoiceDevice extends Device {

    private PhoneNumber phoneNumber = new PhoneNumber();

    public VoiceDevice() {
    }

    /**
     * @return true if the device has not been saved yet
     */
    public boolean isNew() {
        Long id = getId();
        return id == null || id.longValue() == 0L;
    }

    /**
     * Replaces the whole phone number; null clears it.
     */
    public void setPhoneNumber(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber == null ? new PhoneNumber() : phoneNumber;
    }

    public String getCountry() {
        return phoneNumber.getCountryCode();
    }

    public String getAreaCode() {
        return phoneNumber.getAreaCode();
    }

    public void setAreaCode(String areaCode) {
        phoneNumber.setAreaCode(areaCode);
    }

    public String getNumber() {
        return phoneNumber.getNumber();
    }

    public void setNumber(String number) {
        phoneNumber.setNumber(number);
    }

    public String getExtension() {
        return phoneNumber.getExtension();
    }
}
