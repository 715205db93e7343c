/*
 * Node component view that adds nothing beyond setting PUCP_DEVICE_ENGINE as its component type at
 * construction.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;

public class PucpDeviceEngineViewImpl extends NodeComponentViewImpl {

	public PucpDeviceEngineViewImpl(){
		super();
		this.setType(ComponentType.PUCP_DEVICE_ENGINE);
	}
}
