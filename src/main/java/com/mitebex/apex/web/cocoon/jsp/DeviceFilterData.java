/*
 * Holds a list of renderable devices and the user's current device selection, grouped by
 * DeviceFilterType, for a device filter page. One map holds both. Key ALL holds the renderable
 * list, and every other key holds the selected devices of that type. The setters clear the other
 * keys and refill them from devices, ids or names. Id and name lookups only match devices in the
 * ALL list. The getters then read selections back as raw names, ids or "name|id" strings, while
 * type lists come from the renderable devices.
 */
package com.mitebex.apex.web.cocoon.jsp;

import com.mitebex.apex.exceptions.TelviRoInvalidDataException;
import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.web.view.messaging.DeviceFilterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeviceFilterData {

    public static final String DEVICENAME_FIELD_PREFIX = "deviceName_";
    public static final String DEVICEFILTER_FIELD_PREFIX = "deviceFilter_";
    public static final String FILTERED_DEVICES_ELEMENT_ID = "filteredDevices";
    /**
     * The ALL entry is the list given to the constructor, not a copy, so sorting and removal here
     * change the caller's list.
     */
    private Map<DeviceFilterType, List<OrgDeviceName>> deviceFilters =
            new HashMap<DeviceFilterType, List<OrgDeviceName>>();

    public DeviceFilterData(List<OrgDeviceName> orgDeviceNames) {
        deviceFilters.put(DeviceFilterType.ALL, orgDeviceNames);
    }

    /**
     * The map is cleared first, so lists for types that already have keys are empty and each
     * device is simply appended; a type seen for the first time gets a fresh one-element list.
     */
    public void setFilteredDevices(Set<OrgDeviceName> filteredDevices) {
        this.clear();
        if (filteredDevices != null && filteredDevices.size() > 0) {
            List<OrgDeviceName> deviceNames = null;
            for (OrgDeviceName filterDevice : filteredDevices) {
                DeviceFilterType filterType = DeviceFilterType
                        .getFilterType(filterDevice.getType());
                if (deviceFilters.containsKey(filterType)
                        && !deviceFilters.get(filterType).contains(filterDevice)) {
                    deviceFilters.get(filterType).add(filterDevice);
                } else {
                    deviceNames = new ArrayList<OrgDeviceName>();
                    deviceNames.add(filterDevice);
                    deviceFilters.put(filterType, deviceNames);
                }
            }
        }
    }

    /**
     * Empties the selection lists but keeps their keys, and leaves the ALL list untouched.
     */
    public void clear() {
        for (DeviceFilterType filterType : deviceFilters.keySet()) {
            if (!filterType.equals(DeviceFilterType.ALL)) {
                deviceFilters.get(filterType).clear();
            }
        }
    }

    /**
     * Ids with no matching renderable device are silently ignored, so an empty or unmatched set
     * clears the selection.
     */
    public void setFilteredDevicesByIds(Set<Long> ids) {
        Set<OrgDeviceName> filteredDevices = new HashSet<OrgDeviceName>();
        for (OrgDeviceName orgDeviceName : this.getRenderableDevices()) {
            if (ids.contains(orgDeviceName.getId())) {
                filteredDevices.add(orgDeviceName);
            }
        }

        this.setFilteredDevices(filteredDevices);
    }

    public void setFilteredDevicesByName(Set<String> names) {
        Set<OrgDeviceName> filteredDevices = new HashSet<OrgDeviceName>();
        for (OrgDeviceName orgDeviceName : this.getRenderableDevices()) {
            if (names.contains(orgDeviceName.getName())) {
                filteredDevices.add(orgDeviceName);
            }
        }

        this.setFilteredDevices(filteredDevices);
    }

    public List<String> getFilteredDeviceNamesByType(DeviceFilterType type) {
        List<String> deviceNames = new ArrayList<String>();
        if (deviceFilters.containsKey(type)) {
            List<OrgDeviceName> names = deviceFilters.get(type);
            for (OrgDeviceName deviceName : names) {
                deviceNames.add(getDeviceRenderedName(deviceName));
            }
        }
        return deviceNames;
    }

    /**
     * ALL always comes first in the list, whatever the renderable devices are. The other types
     * appear only when a renderable device has them. The sort puts enum constants in declaration
     * order.
     */
    public List<DeviceFilterType> getDeviceFilterTypes() {
        List<DeviceFilterType> filterTypes = new ArrayList<DeviceFilterType>();
        filterTypes.add(DeviceFilterType.ALL);
        for (DeviceName device : getRenderableDevices()) {
            DeviceFilterType filterType = DeviceFilterType.getFilterType(device
                    .getType());
            if (!filterTypes.contains(filterType)) {
                filterTypes.add(filterType);
            }
        }
        Collections.sort(filterTypes);
        return filterTypes;
    }

    /**
     * Includes the ALL type, so the result holds every renderable device's rendered name plus the
     * selected ones.
     */
    public Set<String> getDeviceFilterNames() {
        Set<String> deviceFilterNames = new HashSet<String>();
        for (DeviceFilterType type : getDeviceFilterTypes()) {
            deviceFilterNames.addAll(getFilteredDeviceNamesByType(type));
        }

        return deviceFilterNames;
    }

    public List<String> getRenderableDeviceNamesByFilterType(
            DeviceFilterType type) {
        // The renderable list is sorted in place on every call, which changes the order that
        // getRenderableDevices later returns.
        List<String> deviceNames = new ArrayList<String>();
        List<OrgDeviceName> devices = deviceFilters.get(DeviceFilterType.ALL);
        Collections.sort(devices);
        for (OrgDeviceName deviceName : devices) {
            DeviceFilterType filterType = DeviceFilterType
                    .getFilterType(deviceName.getType());
            if (filterType.equals(type) || type.equals(DeviceFilterType.ALL)) {
                deviceNames.add(getDeviceRenderedName(deviceName));
            }
        }
        return deviceNames;
    }

    /**
     * For example, name " Pager " with id 42 renders as "Pager|42"; only the name is trimmed.
     */
    private String getDeviceRenderedName(OrgDeviceName deviceName) {
        return deviceName.getName().trim() + "|"
                + Long.toString(deviceName.getId());
    }

    /**
     * Gives raw, untrimmed names without the id, unlike the rendered strings. Devices of different
     * types that share a name collapse to one entry.
     */
    public Set<String> getFilteredDeviceNames() {
        Set<String> deviceNames = new HashSet<String>();
        for (DeviceFilterType filterType : deviceFilters.keySet()) {
            if (!filterType.equals(DeviceFilterType.ALL)) {
                for (DeviceName device : deviceFilters.get(filterType)) {
                    deviceNames.add(device.getName());
                }
            }
        }
        return deviceNames;
    }

    public Set<Long> getFilteredDeviceIds() {
        Set<Long> deviceIds = new HashSet<Long>();
        for (DeviceFilterType filterType : deviceFilters.keySet()) {
            if (!filterType.equals(DeviceFilterType.ALL)) {
                for (DeviceName device : deviceFilters.get(filterType)) {
                    deviceIds.add(device.getId());
                }
            }
        }

        return deviceIds;
    }

    /**
     * True when there are no renderable devices, since the loop never runs; otherwise every
     * renderable id must be among the selected ids.
     */
    public boolean isAllDevicesFiltered() {
        boolean result = true;
        Set<Long> filteredDevices = this.getFilteredDeviceIds();
        for (OrgDeviceName orgDevice : this.getRenderableDevices()) {
            result = result && filteredDevices.contains(orgDevice.getId());
        }

        return result;
    }

    /**
     * Only the ALL list shrinks; a removed device stays in any selection list until the next set
     * or clear.
     */
    public void removeRenderableDevices(Set<OrgDeviceName> deviceNames) {
        for (OrgDeviceName orgDeviceName : deviceNames) {
            List<OrgDeviceName> devices = deviceFilters
                    .get(DeviceFilterType.ALL);
            if (devices.contains(orgDeviceName)) {
                devices.remove(orgDeviceName);
            }
        }
    }

    public Set<OrgDeviceName> getFilteredDevices() {
        Set<OrgDeviceName> filteredDevices = new HashSet<OrgDeviceName>();
        for (DeviceFilterType filterType : DeviceFilterType.values()) {
            if (!filterType.equals(DeviceFilterType.ALL)) {
                // Types without a key give null here, which the check skips.
                List<OrgDeviceName> orgDevices = deviceFilters.get(filterType);
                if (orgDevices != null && orgDevices.size() > 0) {
                    filteredDevices.addAll(orgDevices);
                }
            }
        }
        return filteredDevices;
    }

    /**
     * Returns the live list, so callers that change it change this object's state.
     */
    public List<OrgDeviceName> getRenderableDevices() {
        return deviceFilters.get(DeviceFilterType.ALL);
    }

    public void setFilterAllDevices() {
        Set<OrgDeviceName> deviceNames = new HashSet<OrgDeviceName>();
        deviceNames.addAll(this.getRenderableDevices());
        setFilteredDevices(deviceNames);
    }

    /**
     * Splits on commas and skips blank pieces. For example, " 3, ,7" selects ids 3 and 7. A piece
     * such as "x" makes Long.valueOf throw, and that error is rethrown as
     * TelviRoInvalidDataException with its message.
     */
    public void setFilteredDevicesByIds(String ids) {
        HashSet<Long> deviceIds = new HashSet<Long>();
        for (String id : ids.trim().split(",")) {
            try {
                if (id.trim().length() > 0) {
                    deviceIds.add(Long.valueOf(id.trim()));
                }
            } catch (NumberFormatException ex) {
                throw new TelviRoInvalidDataException(
                        ex.getLocalizedMessage());
            }
        }
        this.setFilteredDevicesByIds(deviceIds);
    }

}
