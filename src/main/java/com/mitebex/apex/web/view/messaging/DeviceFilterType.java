/*
 * Groups device types into four filter choices and maps between them. getDeviceTypes expands a
 * filter into a new list of device types, getFilterType takes a device type back to a single
 * narrower filter, and getFormattedName gives each filter's label. ALL covers every type listed
 * under MOBILE, VOICE and OTHER, in that same order.
 */
package com.mitebex.apex.web.view.messaging;

import com.mitebex.apex.model.devices.DeviceType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;

public enum DeviceFilterType {
    ALL,
    MOBILE,
    VOICE,
    OTHER;
    
    /**
     * The list depends only on the filterType argument, not on the constant the method is called
     * on. A new list is returned on each call, so callers may change it freely.
     */
    public List<DeviceType> getDeviceTypes(DeviceFilterType filterType){
        final List<DeviceType> types = new ArrayList<DeviceType>();
        
        switch( filterType ) {
        case ALL:
            types.add(DeviceType.BES);
            types.add(DeviceType.TEXT_PHONE);
            types.add(DeviceType.NUMERIC_PAGER);
            types.add(DeviceType.TEXT_PAGER);
            types.add(DeviceType.VOICE);
            types.add(DeviceType.EMAIL);
            types.add(DeviceType.IM);
            types.add(DeviceType.GENERIC);
            break;
        case VOICE:
            types.add(DeviceType.VOICE);
            break;
        case MOBILE:
            types.add(DeviceType.BES);
            types.add(DeviceType.TEXT_PHONE);
            types.add(DeviceType.NUMERIC_PAGER);
            types.add(DeviceType.TEXT_PAGER);
            break;
        case OTHER:
            types.add(DeviceType.EMAIL);
            types.add(DeviceType.IM);
            types.add(DeviceType.GENERIC);
            break;
        // Reached only if a constant is added to the enum without a case here.
        default:
                throw new NotImplementedException("Unknown filter type");
        }
        return types;
    }
    
    /**
     * Never returns ALL. A device type not named here throws NotImplementedException, and a null
     * argument throws NullPointerException from the switch.
     */
    public static DeviceFilterType getFilterType(DeviceType deviceType) {        
        switch( deviceType ) {
        case VOICE:
            return DeviceFilterType.VOICE;
        case BES:
        case TEXT_PHONE:
        case NUMERIC_PAGER:
        case TEXT_PAGER:
            return DeviceFilterType.MOBILE;
        case EMAIL:
        case IM:   
        case GENERIC:
            return DeviceFilterType.OTHER;
        default:
            throw new NotImplementedException("Unknown device type");
        }
    }
    
    public String getFormattedName() {   
        switch( this ) {
        case ALL:
            return "All Devices";
        case VOICE:
            return "Voice";
        case MOBILE:
            return "Mobile Text";
        case OTHER:
            return "Email/Other";
        default:
                throw new NotImplementedException("Unknown filter type");
        }
    }    
}
