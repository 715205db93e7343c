package com.mitebex.apex.web.view.devices;

import com.mitebex.apex.model.devices.BESDevice;

/**
 * Web view object for a BESDevice
 */
public class BESDeviceView extends DeviceView {
	
	private BESDevice besDevice;
	private String address;
	
	
	public BESDeviceView() {
	}
	
	/**
     * Constructor
     * @param besDevice
     */
    public BESDeviceView(BESDevice besDevice) {
    	this.besDevice = besDevice;
    	populateView();
    }

    
    /**
     * Populate this view object from the device model
     */
    private void populateView() {
    	address = besDevice.getAddress();
    	super.populateView(besDevice);
    }
    
    
    /**
     * Set the device to be viewed
     * @param besDevice
     */
    public void setDevice(BESDevice besDevice) {
    	this.besDevice = besDevice;
    	populateView();
    }
    
    
    /**
     * Get the device from this view
     * @return device
     */
    public BESDevice getDevice() {
    	besDevice.setAddress(address);
    	super.populateDevice(besDevice);
    	return besDevice;
    }
    
    
    public void setAddress(String address) {
    	resetValidationStatus(this.address, address);
    	this.address = address;
    }
    
    
    public String getAddress() {
    	return address;
    }

}
