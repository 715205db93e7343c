/*
 * Builds an import exception for the IMPORT_UNKNOWN_DEVICE_ERROR message type, passing the
 * ErrorMessageService and the target id as the single message argument to ImportException.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

public class UnknownDeviceException extends ImportException {

	private static final long serialVersionUID = -8480834625710418034L;

	public UnknownDeviceException(ErrorMessageService service, String targetId) {
		super(service, ErrorMessageType.IMPORT_UNKNOWN_DEVICE_ERROR, targetId);
	}
}
