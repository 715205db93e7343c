/*
 * Import error carrying the IMPORT_DEVICE_PHONE_NO_CREDENTIAL_PROVIDED message type, with its
 * single string routed to ImportException's one-String constructor to fill the message.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

public class DevicePhoneNoCredentialProvided extends ImportException {
	private static final long serialVersionUID = -1133642547402321790L;

	public DevicePhoneNoCredentialProvided (ErrorMessageService errorMessageService, String param1) {
		super(errorMessageService,
				ErrorMessageType.IMPORT_DEVICE_PHONE_NO_CREDENTIAL_PROVIDED,
				param1);
	}
}
