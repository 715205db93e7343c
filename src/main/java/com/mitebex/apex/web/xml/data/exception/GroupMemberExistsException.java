package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Import error built from the IMPORT_GROUP_MEMBER_ALREADY_EXISTS message type; both strings pass
 * through ImportException's varargs constructor in the order given.
 */
public class GroupMemberExistsException extends ImportException {
	private static final long serialVersionUID = 1627039568661517749L;

	public GroupMemberExistsException (ErrorMessageService errorMessageService, String param1, String param2) {
		super(errorMessageService,
				ErrorMessageType.IMPORT_GROUP_MEMBER_ALREADY_EXISTS,
				param1, param2);
	}
}
