package com.mitebex.apex.web.view.devices;

import com.mitebex.apex.model.devices.FaxDevice;
import com.mitebex.apex.model.devices.PhoneNumber;

/**
 * Web view object for a FaxDevice
 */
public class FaxDeviceView extends DeviceView {
	
	private FaxDevice faxDevice;
	private PhoneNumber faxNumber;
	
	
	/**
	 * Constructor
	 */
	public FaxDeviceView() {
	}
	
	/**
     * Constructor
     * @param faxDevice
     */
    public FaxDeviceView(FaxDevice faxDevice) {
    	this.faxDevice = faxDevice;
    	populateView();
    }

    
    /**
     * Populate this view object from the device model
     */
    private void populateView() {
    	faxNumber = faxDevice.getFaxNumber();
    	super.populateView(faxDevice);
    }
    
    
    /**
     * Set the device to be viewed
     * @param faxDevice
     */
    public void setDevice(FaxDevice faxDevice) {
    	this.faxDevice = faxDevice;
    	populateView();
    }
    
    
    /**
     * Get the device from this view
     * @return device
     */
    public FaxDevice getDevice() {
    	faxDevice.setFaxNumber(faxNumber);
    	super.populateDevice(faxDevice);
    	return faxDevice;
    }
    
    
    public void setFaxNumber(PhoneNumber faxNumber) {
    	resetValidationStatus(this.faxNumber, faxNumber);
    	this.faxNumber = faxNumber;
    }
    
    
    public PhoneNumber getFaxNumber() {
    	return faxNumber;
    }

}
