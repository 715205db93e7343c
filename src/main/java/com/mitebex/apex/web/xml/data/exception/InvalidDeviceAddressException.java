package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Import error resolved from the IMPORT_INVALID_DEVICE_ADDRESS message type, with the one param
 * string supplied to fill in the message.
 */
public class InvalidDeviceAddressException extends ImportException {
	private static final long serialVersionUID = -5972164917269858235L;

	public InvalidDeviceAddressException(ErrorMessageService errorMessageService, String param) {
		super(errorMessageService, ErrorMessageType.IMPORT_INVALID_DEVICE_ADDRESS, param);
	}
}
