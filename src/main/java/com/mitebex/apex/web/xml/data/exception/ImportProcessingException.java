package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Import error with no parameters, built through ImportException's parameterless constructor from
 * the UNKNOWN_PROCESSING_ERROR message type.
 */
public class ImportProcessingException extends ImportException {
	private static final long serialVersionUID = 1L;

	public ImportProcessingException(ErrorMessageService errorMessageService) {
		super(errorMessageService, ErrorMessageType.UNKNOWN_PROCESSING_ERROR);
	}
}
