/*
 * Builds an import exception for the IMPORT_ROLE_NOT_FOUND message type, passing the
 * ErrorMessageService, that type and the role name as the only message argument to
 * ImportException.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

public class RoleNotFoundException extends ImportException {

   private static final long serialVersionUID = 2713876305094353390L;

   public RoleNotFoundException(ErrorMessageService service, String roleName) {
      super(service,
            ErrorMessageType.IMPORT_ROLE_NOT_FOUND,
            roleName);
   }
}
