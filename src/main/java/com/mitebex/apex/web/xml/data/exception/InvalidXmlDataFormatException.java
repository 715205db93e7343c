package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Import error with no parameters, built through the base class from the INVALID_XML_DATA_FORMAT
 * message type.
 */
public class InvalidXmlDataFormatException extends ImportException{
	private static final long serialVersionUID = 1L;

	public InvalidXmlDataFormatException(ErrorMessageService errorMessageService) {
		super(errorMessageService, ErrorMessageType.INVALID_XML_DATA_FORMAT);
	}
}
