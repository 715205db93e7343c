/*
 * Builds an import exception for the IMPORT_SITE_NOT_FOUND message type, passing the
 * ErrorMessageService and the site name as the single argument to ImportException.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

public class SiteNotFoundException extends ImportException {

	private static final long serialVersionUID = 645754688022620330L;

	public SiteNotFoundException(ErrorMessageService service, String siteName) {
		super(service, ErrorMessageType.IMPORT_SITE_NOT_FOUND, siteName);
	}
}
