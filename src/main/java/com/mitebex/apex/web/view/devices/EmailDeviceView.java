package com.mitebex.apex.web.view.devices;

import com.mitebex.apex.model.devices.EmailDevice;

/**
 * Web view object for an EmailDevice
 */
public class EmailDeviceView extends DeviceView {
	
	private EmailDevice emailDevice;
	private String address;
	
	
	public EmailDeviceView() {
	}
	
	/**
     * Constructor
     * @param emailDevice
     */
    public EmailDeviceView(EmailDevice emailDevice) {
    	this.emailDevice = emailDevice;
    	populateView();
    }

    
    /**
     * Populate this view object from the device model
     */
    private void populateView() {
    	address = emailDevice.getAddressAsString();
    	super.populateView(emailDevice);
    }
    
    
    /**
     * Set the device to be viewed
     * @param emailDevice
     */
    public void setDevice(EmailDevice emailDevice) {
    	this.emailDevice = emailDevice;
    	populateView();
    }
    
    
    /**
     * Get the device from this view
     * @return device
     */
    public EmailDevice getDevice() {
    	emailDevice.setAddressAsString(address);
    	super.populateDevice(emailDevice);
    	return emailDevice;
    }
    
    
    public void setAddress(String address) {
    	resetValidationStatus(this.address, address);
    	this.address = address;
    }
    
    
    public String getAddress() {
    	return address;
    }

}
