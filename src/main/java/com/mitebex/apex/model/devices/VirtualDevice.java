package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.Device;

/**
 * A device standing for another way of delivery, such as e-mail.
 */
public class VirtualDevice extends Device {

    private VirtualType virtualType;

    public VirtualDevice() {
    }

    public VirtualType getVirtualType() {
        return virtualType;
    }

    public void setVirtualType(VirtualType virtualType) {
        this.virtualType = virtualType;
    }
}
