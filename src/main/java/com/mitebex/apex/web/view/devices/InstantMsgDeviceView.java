package com.mitebex.apex.web.view.devices;

import com.mitebex.apex.model.devices.InstantMsgDevice;

/**
 * Web view object for an InstantMsgDevice
 */
public class InstantMsgDeviceView extends DeviceView {
	
	private InstantMsgDevice instantMsgDevice;
	private String address;
	
	
	public InstantMsgDeviceView() {
	}
	
	/**
     * Constructor
     * @param instantMsgDevice
     */
    public InstantMsgDeviceView(InstantMsgDevice instantMsgDevice) {
    	this.instantMsgDevice = instantMsgDevice;
    	populateView();
    }

    
    /**
     * Populate this view object from the device model
     */
    private void populateView() {
    	address = instantMsgDevice.getAddress();
    	super.populateView(instantMsgDevice);
    }
    
    
    /**
     * Set the device to be viewed
     * @param instantMsgDevice
     */
    public void setDevice(InstantMsgDevice instantMsgDevice) {
    	this.instantMsgDevice = instantMsgDevice;
    	populateView();
    }
    
    
    /**
     * Get the device from this view
     * @return device
     */
    public InstantMsgDevice getDevice() {
    	instantMsgDevice.setAddress(address);
    	super.populateDevice(instantMsgDevice);
    	return instantMsgDevice;
    }
    
    
    public void setAddress(String address) {
    	resetValidationStatus(this.address, address);
    	this.address = address;
    }
    
    
    public String getAddress() {
    	return address;
    }

}
