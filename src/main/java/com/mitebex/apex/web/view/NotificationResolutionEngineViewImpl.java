/*
 * Web view that only tags itself with the notification resolution engine component type.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;

public class NotificationResolutionEngineViewImpl extends NodeComponentViewImpl {

	public NotificationResolutionEngineViewImpl() {
		setType(ComponentType.NOTIFICATION_RESOLUTION_ENGINE);
	}
}
