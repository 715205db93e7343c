/*
 * Node component view that only tags itself with the BES device engine component type when
 * constructed.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;

public class BESDeviceEngineViewImpl extends NodeComponentViewImpl
{
    public BESDeviceEngineViewImpl()
    {
        setType(ComponentType.BES_DEVICE_ENGINE);
    }
}
