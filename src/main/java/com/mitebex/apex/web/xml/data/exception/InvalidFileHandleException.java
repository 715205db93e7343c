package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Parameterless import error whose message comes from the INVALID_FILE_HANDLE message type through
 * the base constructor.
 */
public class InvalidFileHandleException extends ImportException {
	private static final long serialVersionUID = 1L;

	public InvalidFileHandleException(ErrorMessageService errorMessageService) {
		super(errorMessageService, ErrorMessageType.INVALID_FILE_HANDLE);
	}
}
