package com.mitebex.apex.model.devices;

/**
 * A named kind of device, such as "Work Phone", of a given device type.
 */
public class DeviceName {

    private long id;
    private String name;
    private DeviceType type;

    public DeviceName() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }
}
