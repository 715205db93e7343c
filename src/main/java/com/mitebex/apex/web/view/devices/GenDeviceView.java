package com.mitebex.apex.web.view.devices;

import com.mitebex.apex.model.devices.GenDevice;

/**
 * Web view object for a GenDevice
 */
public class GenDeviceView extends DeviceView {
	
	private GenDevice genDevice;
	private String pin;
	
	
	public GenDeviceView() {
	}
	
	/**
     * Constructor
     * @param genDevice
     */
    public GenDeviceView(GenDevice genDevice) {
    	this.genDevice = genDevice;
    	populateView();
    }

    
    /**
     * Populate this view object from the device model
     */
    private void populateView() {
    	pin = genDevice.getPin();
    	super.populateView(genDevice);
    }
    
    
    /**
     * Set the device to be viewed
     * @param genDevice
     */
    public void setDevice(GenDevice genDevice) {
    	this.genDevice = genDevice;
    	populateView();
    }
    
    
    /**
     * Get the device from this view
     * @return device
     */
    public GenDevice getDevice() {
    	genDevice.setPin(pin);
    	super.populateDevice(genDevice);
    	return genDevice;
    }
    
    
    public void setPin(String pin) {
    	resetValidationStatus(this.pin, pin);
    	this.pin = pin;
    }
    
    
    public String getPin() {
    	return pin;
    }

}
