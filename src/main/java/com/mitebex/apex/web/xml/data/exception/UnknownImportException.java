/*
 * Builds an import exception for the IMPORT_UNKNOWN_ERROR message type and passes the caller's
 * free-text message to ImportException as its single argument.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

public class UnknownImportException extends ImportException {

	private static final long serialVersionUID = 4149788165246705289L;

	public UnknownImportException(ErrorMessageService service, String message) {
		super(service, ErrorMessageType.IMPORT_UNKNOWN_ERROR, message);
	}
}
