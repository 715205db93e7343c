package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.Device;

/**
 * A text pager reached by its PIN, optionally able to reply.
 */
public class TextPagerDevice extends Device {

    private String pin;
    private boolean twoWay;

    public TextPagerDevice() {
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public boolean isTwoWay() {
        return twoWay;
    }

    public void setTwoWay(boolean twoWay) {
        this.twoWay = twoWay;
    }
}
