/*
 * Web view that only tags itself with the notification response processor component type.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;

public class NotificationResponseProcessorViewImpl extends NodeComponentViewImpl {

	public NotificationResponseProcessorViewImpl() {
		setType(ComponentType.NOTIFICATION_RSP_PROCESSOR);
	}
}
