/*
 * Maps a numeric pager between the model and the view. The pager is reached either by PIN or by
 * country, area code and pager number. usePIN defaults to true and is not loaded from the model;
 * it picks which set getDevice writes, and the other set is cleared in the model.
 */
package com.mitebex.apex.web.view.devices;

import com.mitebex.apex.model.devices.NumericPagerDevice;
import com.mitebex.foundation.utility.StringUtility;

/**
 * Web view object for a NumericPagerDevice
 */
public class NumericPagerDeviceView extends DeviceView {
	
	private NumericPagerDevice numericPagerDevice;
	private String pagerNumber;
	private String country;
	private String areaCode;
	private String pin;
	private boolean usePIN = true;
	
	
	public NumericPagerDeviceView() {
	}
	
	/**
     * Constructor
     * @param numericPagerDevice
     */
    public NumericPagerDeviceView(NumericPagerDevice numericPagerDevice) {
    	this.numericPagerDevice = numericPagerDevice;
    	populateView();
    }

    
    /**
     * Populate this view object from the device model
     */
    private void populateView() {
    	areaCode = numericPagerDevice.getAreaCode();
    	country = numericPagerDevice.getCountry();
    	pagerNumber = numericPagerDevice.getPagerNumber();
    	pin = numericPagerDevice.getPin();
    	
    	// Only if it is a new pager, check to see if we should use the job site's country
    	if(numericPagerDevice.isNew() && StringUtility.isEmptyString(country)) {
    		// For a new device with an empty country, the country defaults to the country code of
    		// the owner's current site. Every link in this chain must be non-null, or a
    		// NullPointerException is thrown. An existing device keeps its empty country.
    		country = numericPagerDevice.getOwner().getCurrentSite().
    								getAddress().getCountry().getCountryCode();    		
    	}
    	
    	super.populateView(numericPagerDevice);
    }
    
    
    /**
     * Set the device to be viewed
     * @param numericPagerDevice
     */
    public void setDevice(NumericPagerDevice numericPagerDevice) {
    	this.numericPagerDevice = numericPagerDevice;
    	populateView();
    }
    
    
    /**
     * Get the device from this view
     * @return device
     */
    public NumericPagerDevice getDevice() {
    	// With the PIN off, the PIN is cleared and the number parts are written only when country
    	// is non-empty. With an empty country, the model keeps its previous country, area code and
    	// number.
    	if (!isUsePIN()) {
    		numericPagerDevice.setPin(null);
    		if(!StringUtility.isEmptyString(country)) {
    			numericPagerDevice.setCountry(country);
    			numericPagerDevice.setAreaCode(areaCode);
    			numericPagerDevice.setPagerNumber(pagerNumber);
    		}
    	} else {
    		// With the PIN on, the number parts are cleared so that only the PIN remains in the
    		// model.
    		numericPagerDevice.setCountry(null);
			numericPagerDevice.setAreaCode(null);
			numericPagerDevice.setPagerNumber(null);
    		numericPagerDevice.setPin(pin);
    	}
    	super.populateDevice(numericPagerDevice);
    	return numericPagerDevice;
    }
    
    
    public void setPagerNumber(String pagerNumber) {
    	// Each setter of these four fields resets validation only when a non-null value changes to
    	// a different non-null value.
    	resetValidationStatus(this.pagerNumber, pagerNumber);
    	this.pagerNumber = pagerNumber;
    }
    
    
    public String getPagerNumber() {
    	return pagerNumber;
    }

    public void setCountry(String country) {
    	resetValidationStatus(this.country, country);
    	this.country = country;
    }

    public String getCountry() {
    	return country;
    }

    
    public void setAreaCode(String areaCode) {
    	resetValidationStatus(this.areaCode, areaCode);
    	this.areaCode = areaCode;
    }
    
    
    public String getAreaCode() {
    	return areaCode;
    }

    
    public void setPin(String pin) {
    	resetValidationStatus(this.pin, pin);
    	this.pin = pin;
    }


    public String getPin() {
    	return pin;
    }

    
    public boolean isUsePIN() {
    	return usePIN;
    }

    
    /**
     * Note - usePIN is non-persistent
     * @param usePIN
     */
    public void setUsePIN(boolean usePIN) {
    	this.usePIN = usePIN;
    }
    
    
}
