/*
 * Builds an import exception for the IMPORT_SERVICE_PROVIDER_NOT_FOUND message type and passes two
 * message arguments to ImportException in a fixed order: the device name first, then the service
 * provider name.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

public class ServiceProviderNotFoundException extends ImportException {

	private static final long serialVersionUID = -7809192955958036655L;

	public ServiceProviderNotFoundException(ErrorMessageService service, String deviceName,
	        String serviceProviderName) {
		super(service, ErrorMessageType.IMPORT_SERVICE_PROVIDER_NOT_FOUND, deviceName,
		        serviceProviderName);
	}
}
