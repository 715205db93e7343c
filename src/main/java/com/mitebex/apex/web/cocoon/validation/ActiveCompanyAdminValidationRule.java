package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

/**
 * Class that validates if there is at least one active company admin
 */
public class ActiveCompanyAdminValidationRule extends AbstractValidationRule {

   private Context context;
   
   public ActiveCompanyAdminValidationRule(Context context) {
      this.context = context;
   }

   public ValidationError validate(Object value, ExpressionContext expressionContext) {
      // Get a handle on the Validation Utility class
      WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
      ErrorMessageService errorMsgService = validationService.getErrorMessageService();
      // Grab the selected user locale to put our error message in
      Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));
      
      boolean isLastActiveAdmin = false;
      Boolean input = (Boolean)value;
      
      if (!input) {
         
         // Get the userId that is valid for this user session
         Object userIdObj = validationService.getSession().getAttribute("userId");

         if (null == userIdObj) {
            return null;
         }
         if (StringUtility.isEmptyString(String.valueOf(userIdObj))) {
            return null;
         }

         // Get the userId from the session
         Long userId = Long.valueOf(String.valueOf(userIdObj));
         PersonService personService = validationService.getPersonService();
         isLastActiveAdmin = personService.isLastActiveCompanyAdmin(userId);
         
         if (isLastActiveAdmin) {
            return hasFailMessage() ? getFailMessage() :
               new ValidationError(errorMsgService.getMessage(
                     locale, ErrorMessageType.ACTIVE_COMPANY_ADMIN));
         }
      }
      return null;
   }

   @Override
   public boolean supportsType(Class clazz, boolean arrayType) {
      return clazz.isAssignableFrom(Boolean.class) && !arrayType;
   }
}
