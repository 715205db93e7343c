/*
 * Declares a TAP device engine view that only sets its component type.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;

public class TapDeviceEngineViewImpl extends NodeComponentViewImpl
{
	public TapDeviceEngineViewImpl()
	{
		setType(ComponentType.TAP_DEVICE_ENGINE);
	}
}
