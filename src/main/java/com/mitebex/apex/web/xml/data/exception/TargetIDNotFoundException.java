/*
 * Builds an import exception for the IMPORT_TARGETID_NOT_FOUND message type, passing the
 * ErrorMessageService and the target id as the single message argument to ImportException.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

public class TargetIDNotFoundException extends ImportException {

	private static final long serialVersionUID = -5737688148165296639L;

	public TargetIDNotFoundException(ErrorMessageService service, String targetId) {
		super(service, ErrorMessageType.IMPORT_TARGETID_NOT_FOUND, targetId);
	}

}
