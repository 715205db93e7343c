package com.mitebex.apex.model.devices;

import java.util.Arrays;
import java.util.List;

/**
 * A telephone number split into country code, area code, number and extension.
 */
public class PhoneNumber {

    private String countryCode;
    private String areaCode;
    private String number;
    private String extension;

    public PhoneNumber() {
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Two phone numbers are equal when all their parts are (a device view resets the device's test when its number changes).
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof PhoneNumber && parts().equals(((PhoneNumber) other).parts());
    }

    @Override
    public int hashCode() {
        return parts().hashCode();
    }

    private List<String> parts() {
        return Arrays.asList(countryCode, areaCode, number, extension);
    }
}
