/*
 * Maps a text phone's number and country between the model and the view, storing the
 * EMPTY_COUNTRY_CODE sentinel as null.
 */
package com.mitebex.apex.web.view.devices;

import com.mitebex.apex.model.devices.TextPhoneDevice;

/**
 * Web view object for a TextPhoneDevice
 */
public class TextPhoneDeviceView extends DeviceView {
	
	private TextPhoneDevice textPhoneDevice;
	private String phoneNumber;
	private String country;
	
	
	public TextPhoneDeviceView() {
	}
	
	/**
     * Constructor
     * @param textPhoneDevice
     */
    public TextPhoneDeviceView(TextPhoneDevice textPhoneDevice) {
    	this.textPhoneDevice = textPhoneDevice;
    	populateView();
    }

    
    /**
     * Populate this view object from the device model
     */
    private void populateView() {
    	phoneNumber = textPhoneDevice.getPhoneNumber();
    	country = textPhoneDevice.getCountry();
    	super.populateView(textPhoneDevice);
    }
    
    
    /**
     * Set the device to be viewed
     * @param textPhoneDevice
     */
    public void setDevice(TextPhoneDevice textPhoneDevice) {
    	this.textPhoneDevice = textPhoneDevice;
    	populateView();
    }
    
    
    /**
     * Get the device from this view
     * @return device
     */
    public TextPhoneDevice getDevice() {
    	textPhoneDevice.setPhoneNumber(phoneNumber);
    	textPhoneDevice.setCountry(country);
    	super.populateDevice(textPhoneDevice);
    	return textPhoneDevice;
    }
    
    
    public void setPhoneNumber(String phoneNumber) {
    	// Resets validation only when a non-null number changes to a different non-null number.
    	resetValidationStatus(this.phoneNumber, phoneNumber);
    	this.phoneNumber = phoneNumber;
    }
    
    
    public String getPhoneNumber() {
    	return phoneNumber;
    }
   
    
    public String getCountry() {
    	return country;
    }
    
    
    public void setCountry(String country) {
    	// The comparison uses the raw incoming value, before the sentinel becomes null. Going from
    	// a stored code to EMPTY_COUNTRY_CODE resets validation and stores null, while going from
    	// null to any value does not reset.
    	resetValidationStatus(this.country, country);
    	// Null and the sentinel both store null; any other string, including an empty one, is
    	// stored as given.
    	if (country != null && !country.equals(DeviceView.EMPTY_COUNTRY_CODE)) {
    		this.country = country;
    	} else {
    		this.country = null;
    	}
    }

}
