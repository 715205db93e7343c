/*
 * Import error using the IMPORT_DEVICE_PHONE_INVALID message type; the two strings reach
 * ImportException's varargs constructor in the order param1, then param2.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

public class DevicePhoneInvalidException extends ImportException {
	private static final long serialVersionUID = 8283513783877098180L;

	public DevicePhoneInvalidException (ErrorMessageService errorMessageService, String param1, String param2) {
		super(errorMessageService,
				ErrorMessageType.IMPORT_DEVICE_PHONE_INVALID,
				param1, param2);
	}
}
