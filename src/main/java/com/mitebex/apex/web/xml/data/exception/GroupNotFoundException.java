package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Import error resolving the IMPORT_GROUP_NOT_FOUND message type, with the single params string
 * passed on when it is built.
 */
public class GroupNotFoundException extends ImportException {
	private static final long serialVersionUID = -1374906524884770314L;

	public GroupNotFoundException (ErrorMessageService errorMessageService, String params) {
		super(errorMessageService, ErrorMessageType.IMPORT_GROUP_NOT_FOUND, params);
	}
}
