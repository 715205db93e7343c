/*
 * Declares an SNPP device engine view that only sets its component type.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;

public class SnppDeviceEngineViewImpl extends NodeComponentViewImpl
{
	public SnppDeviceEngineViewImpl()
	{
		setType(ComponentType.SNPP_DEVICE_ENGINE);
	}
}
