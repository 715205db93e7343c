/*
 * Import error built from the IMPORT_DEVICE_ADDRESS_NOT_APPLICABLE message type, its two strings
 * handed to ImportException's varargs constructor in the order param1, param2.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

public class DeviceAddressNotApplicableException extends ImportException {
	private static final long serialVersionUID = 1174568612226416017L;

	public DeviceAddressNotApplicableException (ErrorMessageService errorMessageService, String param1, String param2) {
		super(errorMessageService,
				ErrorMessageType.IMPORT_DEVICE_ADDRESS_NOT_APPLICABLE,
				param1, param2);
	}
}
