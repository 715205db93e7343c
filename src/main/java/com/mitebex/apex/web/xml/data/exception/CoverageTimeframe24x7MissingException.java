/*
 * Import error whose message comes from the IMPORT_COVERAGE_TIMEFRAME_24X7_NOT_FOUND type, with
 * the params string passed to ImportException's one-String constructor.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

public class CoverageTimeframe24x7MissingException extends ImportException {
	private static final long serialVersionUID = -1557348804321488768L;

	public CoverageTimeframe24x7MissingException (ErrorMessageService errorMessageService, String params) {
		super(errorMessageService, ErrorMessageType.IMPORT_COVERAGE_TIMEFRAME_24X7_NOT_FOUND, params);
	}
}
