package com.mitebex.apex.web.view.devices;

import com.mitebex.apex.model.devices.VirtualDevice;
import com.mitebex.apex.model.devices.VirtualType;

/**
 * Web view object for a VirtualDevice
 */
public class VirtualDeviceView extends DeviceView {
	
	private VirtualDevice virtualDevice;
	private VirtualType virtualType;

	
	public VirtualDeviceView() {
	}
	
	/**
	 * Constructor
	 * @param virtualDevice
	 */
	public VirtualDeviceView(VirtualDevice virtualDevice) {
		this.virtualDevice = virtualDevice;
		populateView();
	}

	
	/**
	 * Populate this view object from the device model
	 */
	private void populateView() {
		virtualType = virtualDevice.getVirtualType();
		super.populateView(virtualDevice);
	}
	
	
	/**
	 * Set the device to be viewed
	 * @param virtualDevice
	 */
	public void setDevice(VirtualDevice virtualDevice) {
		this.virtualDevice = virtualDevice;
		populateView();
	}
	
	
	/**
	 * Get the device from this view
	 * @return device
	 */
	public VirtualDevice getDevice() {
		virtualDevice.setVirtualType(virtualType);
		super.populateDevice(virtualDevice);
		return virtualDevice;
	}
	
	
	public VirtualType getVirtualType() {
		return virtualType;
	}
	
	public void setVirtualType(VirtualType virtualType) {
		resetValidationStatus(this.virtualType, virtualType);
		this.virtualType = virtualType;
	}

}
