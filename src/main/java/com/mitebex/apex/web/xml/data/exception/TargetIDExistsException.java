/*
 * Builds an import exception for the IMPORT_TARGETID_ALREADY_EXISTS message type, passing the
 * ErrorMessageService and the target id as the single message argument to ImportException.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

public class TargetIDExistsException extends ImportException {

	private static final long serialVersionUID = 8884216998059321598L;

	public TargetIDExistsException(ErrorMessageService service, String targetId) {
		super(service, ErrorMessageType.IMPORT_TARGETID_ALREADY_EXISTS, targetId);
	}
}
