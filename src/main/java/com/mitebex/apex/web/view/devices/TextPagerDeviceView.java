/*
 * Maps a text pager's PIN and two-way flag between the model and the view. lockTwoWay keeps the
 * model's two-way setting from being overwritten on save.
 */
package com.mitebex.apex.web.view.devices;

import com.mitebex.apex.model.devices.TextPagerDevice;

/**
 * Web view object for a TextPagerDevice
 */
public class TextPagerDeviceView extends DeviceView {
	
	private TextPagerDevice textPagerDevice;
	private String pin;
	private boolean isTwoWay;
	
	private boolean lockTwoWay = false;
	
	
	public TextPagerDeviceView() {
	}

	/**
     * Constructor
     * @param textPagerDevice
     */
    public TextPagerDeviceView(TextPagerDevice textPagerDevice) {
    	this.textPagerDevice = textPagerDevice;
    	populateView();
    }

   
    /**
     * Populate this view object from the device model
     */
    private void populateView() {
    	pin = textPagerDevice.getPin();
    	// Assigned directly, so loading a device does not reset validation.
    	isTwoWay = textPagerDevice.isTwoWay();
    	super.populateView(textPagerDevice);
    }
    
    
    /**
     * Set the device to be viewed
     * @param textPagerDevice
     */
    public void setDevice(TextPagerDevice textPagerDevice) {
    	this.textPagerDevice = textPagerDevice;
    	populateView();
    }
    
    
    /**
     * Get the device from this view
     * @return device
     */
    public TextPagerDevice getDevice() {
    	textPagerDevice.setPin(pin);
    	// With lockTwoWay set, the model's two-way flag is left as it was, whatever the view
    	// holds.
    	if(!isLockTwoWay()) textPagerDevice.setTwoWay(isTwoWay);
    	super.populateDevice(textPagerDevice);
    	return textPagerDevice;
    }
    
    
    public void setPin(String pin) {
    	resetValidationStatus(this.pin, pin);
    	this.pin = pin;
    }

    
    public String getPin() {
    	return pin;
    }

   
    public void setTwoWay(boolean isTwoWay) {
    	// Unlike the object setters, any change to this primitive flag resets validation, in
    	// either direction. Setting the same value does nothing.
    	if (isTwoWay != this.isTwoWay) {
    		resetValidationStatus();
    	}
    	this.isTwoWay = isTwoWay;
    }
    
    
    public boolean isTwoWay() {
    	return isTwoWay;
    }
    
    
    public boolean isLockTwoWay(){
    	return lockTwoWay;
    }
    
    public void setLockTwoWay(boolean lockTwoWay){	
    	this.lockTwoWay = lockTwoWay;
    }
    
    
}
