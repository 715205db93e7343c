/*
 * Configuration view for a node component whose type is fixed to PROCESS_BROKER.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;

public class ProcessBrokerViewImpl extends NodeComponentViewImpl {

	public ProcessBrokerViewImpl(){
		super();
		this.setType(ComponentType.PROCESS_BROKER);
	}
}
