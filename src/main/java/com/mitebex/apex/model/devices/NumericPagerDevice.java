package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.Device;

/**
 * A numeric pager, reached either by its PIN or by its country, area code and pager number.
 */
public class NumericPagerDevice extends Device {

    private String country;
    private String areaCode;
    private String pagerNumber;
    private String pin;

    public NumericPagerDevice() {
    }

    /**
     * @return true if the device has not been saved yet
     */
    public boolean isNew() {
        Long id = getId();
        return id == null || id.longValue() == 0L;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getPagerNumber() {
        return pagerNumber;
    }

    public void setPagerNumber(String pagerNumber) {
        this.pagerNumber = pagerNumber;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
