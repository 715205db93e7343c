/*
 * Builds an import exception for the IMPORT_TIMEZONE_NOT_FOUND message type, passing the
 * ErrorMessageService and the timezone name as the single message argument to ImportException.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

public class TimezoneNotFoundException extends ImportException {

	private static final long serialVersionUID = 1326805726054860274L;

	public TimezoneNotFoundException(ErrorMessageService service, String timezoneName) {
		super(service, ErrorMessageType.IMPORT_TIMEZONE_NOT_FOUND, timezoneName);
	}
}
