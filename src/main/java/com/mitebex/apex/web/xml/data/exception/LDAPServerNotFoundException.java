package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

/**
 * Import error resolved from the IMPORT_LDAP_SERVER_NOT_FOUND message type, with its one param
 * string supplied at construction.
 */
public class LDAPServerNotFoundException extends ImportException {
	private static final long serialVersionUID = -759960005211244890L;

	public LDAPServerNotFoundException(ErrorMessageService errorMessageService, String param) {
		super(errorMessageService, ErrorMessageType.IMPORT_LDAP_SERVER_NOT_FOUND, param);
	}
}
