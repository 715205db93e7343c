/*
 * Builds an import exception from the given ErrorMessageService and the
 * IMPORT_FIRST_AND_LAST_NAME_REQUIRED message type, with no message arguments, and hands both to
 * the ImportException constructor.
 */
package com.mitebex.apex.web.xml.data.exception;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

public class RequiredUserNameException extends ImportException {

   private static final long serialVersionUID = 2L;

   public RequiredUserNameException(ErrorMessageService service) {
      super(service,
            ErrorMessageType.IMPORT_FIRST_AND_LAST_NAME_REQUIRED);
   }
}
