package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Parameterless import error whose text comes from the IMPORT_INVALID_UPLOAD message type through
 * the base constructor.
 */
public class InvalidUpload extends ImportException {
	private static final long serialVersionUID = -7879049859294545992L;

	public InvalidUpload (ErrorMessageService errorMessageService) {
		super(errorMessageService, ErrorMessageType.IMPORT_INVALID_UPLOAD);
	}
}
