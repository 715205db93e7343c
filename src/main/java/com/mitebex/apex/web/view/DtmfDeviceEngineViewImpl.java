/*
 * Node component view whose constructor sets the type to the DTMF device engine.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;

public class DtmfDeviceEngineViewImpl extends NodeComponentViewImpl {

	/** Constructor */
	public DtmfDeviceEngineViewImpl() {
		setType(ComponentType.DTMF_DEVICE_ENGINE);
	}

}
