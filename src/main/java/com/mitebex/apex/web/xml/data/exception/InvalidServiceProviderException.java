package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Import error resolved from the IMPORT_INVALID_SERVICE_PROVIDER message type, with the one param
 * string supplied at construction.
 */
public class InvalidServiceProviderException  extends ImportException {
	private static final long serialVersionUID = -4739998231323033733L;

	public InvalidServiceProviderException  (ErrorMessageService errorMessageService, String param) {
		super(errorMessageService, ErrorMessageType.IMPORT_INVALID_SERVICE_PROVIDER, param);
	}
}
