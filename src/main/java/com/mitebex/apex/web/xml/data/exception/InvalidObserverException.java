package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Import error whose text comes from the IMPORT_INVALID_OBSERVER message type, with one params
 * string supplied.
 */
public class InvalidObserverException extends ImportException {
	private static final long serialVersionUID = -1837119075548412824L;

	public InvalidObserverException (ErrorMessageService errorMessageService, String params) {
		super(errorMessageService, ErrorMessageType.IMPORT_INVALID_OBSERVER, params);
	}
}
