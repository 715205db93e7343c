/*
 * Device search fields, each pairing a constant with a dotted property path.
 */
package com.mitebex.apex.model.search;

/**
 * Searchable fields of devices.
 */
public enum DeviceSearchFieldName implements SearchFieldName {
    /**
     * Paths go through the devices property; for example, DEVICE_TYPE reads "devices.deviceType".
     */
    DEVICE_TYPE("devices.deviceType"),
    DEVICE_NAME("devices.deviceName");

    private final String accessorName;

    DeviceSearchFieldName(String accessorName) {
        this.accessorName = accessorName;
    }

    @Override
    public String getName() {
        return name();
    }

    @Override
    public String getAccessorName() {
        return accessorName;
    }

    @Override
    public SearchFieldName enumOf(String name) {
        // enumOf matches the constant name or the full dotted path exactly; anything else, null
        // included, returns null.
        for (DeviceSearchFieldName field : values()) {
            if (field.name().equals(name) || field.accessorName.equals(name)) {
                return field;
            }
        }
        return null;
    }
}
