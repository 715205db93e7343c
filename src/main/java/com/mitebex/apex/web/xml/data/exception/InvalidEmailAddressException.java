package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Import error that has two constructors selecting different message types, chosen purely by how
 * many strings the caller passes.
 */
public class InvalidEmailAddressException extends ImportException {
	private static final long serialVersionUID = 6084433814020243067L;

	public InvalidEmailAddressException (ErrorMessageService errorMessageService, String param1, String param2) {
		super(errorMessageService,
				ErrorMessageType.IMPORT_INVALID_EMAIL_ADDRESS,
				param1, param2);
	}
	/**
	 * One string selects IMPORT_EXCEED_EMAIL_ADDRESS_LENGTH, while two strings select
	 * IMPORT_INVALID_EMAIL_ADDRESS.
	 */
	public InvalidEmailAddressException (ErrorMessageService errorMessageService, String param1) {
		super(errorMessageService,
				ErrorMessageType.IMPORT_EXCEED_EMAIL_ADDRESS_LENGTH,
				param1);		
	}
}
