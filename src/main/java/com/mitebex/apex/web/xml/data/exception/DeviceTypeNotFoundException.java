package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Import error whose text is resolved from the IMPORT_DEVICE_TYPE_NOT_FOUND message type, filled
 * with the single params string at construction.
 */
public class DeviceTypeNotFoundException extends ImportException {
	private static final long serialVersionUID = 7282458330038995679L;

	public DeviceTypeNotFoundException (ErrorMessageService errorMessageService, String params) {
		super(errorMessageService, ErrorMessageType.IMPORT_DEVICE_TYPE_NOT_FOUND, params);
	}
}
