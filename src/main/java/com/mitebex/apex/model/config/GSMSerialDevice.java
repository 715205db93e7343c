package com.mitebex.apex.model.config;

/**
 * A serial port device with a GSM modem, used by a GSM engine, stored as an XML description.
 */
public class GSMSerialDevice extends SerialDevice {

    /**
     * @param xml the stored XML description
     * @throws IllegalArgumentException if the XML cannot be parsed
     */
    public GSMSerialDevice(String xml) {
        super(xml);
    }
}
