package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Import error whose text comes from the IMPORT_GROUP_ALREADY_EXISTS message type, with one params
 * string supplied to the message.
 */
public class GroupExistsException extends ImportException {
	private static final long serialVersionUID = 7629848997775999738L;

	public GroupExistsException (ErrorMessageService errorMessageService, String params) {
		super(errorMessageService, ErrorMessageType.IMPORT_GROUP_ALREADY_EXISTS, params);
	}
}
