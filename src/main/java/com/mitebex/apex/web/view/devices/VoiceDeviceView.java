package com.mitebex.apex.web.view.devices;

import com.mitebex.apex.model.devices.PhoneNumber;
import com.mitebex.apex.model.devices.VoiceDevice;
import com.mitebex.foundation.utility.StringUtility;

/**
 * Web view object for a VoiceDevice
 */
public class VoiceDeviceView extends DeviceView {
	
    private VoiceDevice voiceDevice;
    private String areaCode;
    private String country;
    private String extension;
    private String number;
    
    
	public VoiceDeviceView() {
	}
	
	/**
     * Constructor
     * @param voiceDevice
     */
    public VoiceDeviceView(VoiceDevice voiceDevice) {
    	this.voiceDevice = voiceDevice;
    	populateView();
    }

    
    /**
     * Populate this view object from the device model
     */
    private void populateView() {
    	areaCode = voiceDevice.getAreaCode();
    	country = voiceDevice.getCountry();
    	extension = voiceDevice.getExtension();
    	number = voiceDevice.getNumber();
    	
    	// Only if it a new phone, check if we should use the job site's country
    	if(voiceDevice.isNew() && StringUtility.isEmptyString(country)) {
    		country = voiceDevice.getOwner().getCurrentSite().
    							getAddress().getCountry().getCountryCode();    		
    	}
    	super.populateView(voiceDevice);
    }
    
    
    /**
     * Set the device to be viewed
     * @param voiceDevice
     */
    public void setDevice(VoiceDevice voiceDevice) {
    	this.voiceDevice = voiceDevice;
    	populateView();
    }
    
    
    /**
     * Get the device from this view
     * @return device
     */
    public VoiceDevice getDevice() {
    	voiceDevice.setPhoneNumber(getPhoneNumber());
    	super.populateDevice(voiceDevice);
    	return voiceDevice;
    }
    
    
    /**
     * Set all of the phone number fields on the view object based on
     * the phone number passed in
     * @param phoneNumber
     */
    public void setPhoneNumber(PhoneNumber phoneNumber) {
    	setAreaCode(phoneNumber.getAreaCode());
    	setCountry(phoneNumber.getCountryCode());
    	setExtension(phoneNumber.getExtension());
    	setNumber(phoneNumber.getNumber());
    }
    
    
    /**
     * This is used in the getDevice() method to set the device's
     * phone number.  The fields from this view class are mapped to the phone number
     * @return
     */
    public PhoneNumber getPhoneNumber() {
    	PhoneNumber phoneNumber = new PhoneNumber();
    	phoneNumber.setAreaCode(areaCode);
    	if(!StringUtility.isEmptyString(country)
    			&& !country.equals(DeviceView.EMPTY_COUNTRY_CODE)) {
        	phoneNumber.setCountryCode(country);
    	}
    	phoneNumber.setExtension(extension);
    	phoneNumber.setNumber(number);
    	return phoneNumber;
    }
   
    
    public void setAreaCode(String areaCode) {
    	resetValidationStatus(this.areaCode, areaCode);
    	this.areaCode = areaCode;
    }
    
    
    public String getAreaCode() {
    	return areaCode;
    }
  
    
    public void setCountry(String country) {
    	resetValidationStatus(this.country, country);
    	this.country = country;
    }
    
    
    public String getCountry() {
    	return country;
    }
  
    
    public void setExtension(String extension) {
    	resetValidationStatus(this.extension, extension);
    	this.extension = extension;
    }
    
    
    public String getExtension() {
    	return extension;
    }
  
    
    public void setNumber(String number) {
    	resetValidationStatus(this.number, number);
    	this.number = number;
    }
    
    
    public String getNumber() {
    	return number;
    }
  
	
}
