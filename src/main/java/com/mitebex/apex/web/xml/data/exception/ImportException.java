/*
 * Base for import errors: each constructor resolves its text at once through
 * ErrorMessageService.getMessage, using the fixed language argument "en" and a message type. That
 * text becomes the Exception message, which processData reads with getLocalizedMessage. The
 * constructors differ only in how parameters are supplied.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Collection;

public class ImportException extends Exception {
	private static final long serialVersionUID = 5082802749805808979L;

	public ImportException(ErrorMessageService errorMessageService, ErrorMessageType messageType, Collection<String> parameters) {
		super(errorMessageService.getMessage("en", messageType, parameters));
	}

	public ImportException(ErrorMessageService errorMessageService, ErrorMessageType messageType, String parameter) {
		super(errorMessageService.getMessage("en", messageType, parameter));
	}

	/**
	 * Java picks the one-String constructor for a single String, so this form serves calls with
	 * several values.
	 */
	public ImportException(ErrorMessageService errorMessageService, ErrorMessageType messageType, Object... parameters) {
		super(errorMessageService.getMessage("en", messageType, parameters));
	}

	public ImportException(ErrorMessageService errorMessageService, ErrorMessageType messageType) {
		super(errorMessageService.getMessage("en", messageType));
	}
}
