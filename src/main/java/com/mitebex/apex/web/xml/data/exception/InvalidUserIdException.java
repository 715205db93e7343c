package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Parameterless import error whose text comes from the IMPORT_INVALID_USER_ID message type through
 * the base constructor.
 */
public class InvalidUserIdException extends ImportException {
	private static final long serialVersionUID = 1L;

	public InvalidUserIdException(ErrorMessageService errorMessageService) {
		super(errorMessageService, ErrorMessageType.IMPORT_INVALID_USER_ID);
	}
}
