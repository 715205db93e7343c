/*
 * Checks that a custom field name is unused within the current company, taking the field id from a
 * form expression and the company from the validation utility. A duplicate yields the localized
 * CUSTOM_FIELD_FIELD_NAME text with the label filled in, unless a fail message is configured. Any
 * exception whose text starts with Unknown variable lets the value pass. Every other exception,
 * including a non-numeric id, becomes a literal non-i18n error.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.CustomService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

public class CustomFieldValidationRule extends AbstractValidationRule {
   private Context context;
   private Expression customFieldIdExpr;
   /**
    * Inserted into the error message; it is null until setLabel is called.
    */
   private String label;

   public CustomFieldValidationRule(Context context, Expression customFieldIdExpr) {
      this.context = context;
      this.customFieldIdExpr = customFieldIdExpr;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public ValidationError validate(Object value, ExpressionContext expressionContext) {
      try {
         // Get a handle on the Validation Utility class
         WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
         ErrorMessageService errorMsgService = validationService.getErrorMessageService();
         // Grab the selected user locale to put our error message in
         Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));

         // The value is the raw field text; no trimming or case change is applied here.
         String input = (String)value;
         Organization company = validationService.getCompany();

         CustomService customService = validationService.getCustomService();

         // An expression result such as 42 parses to 42, while text such as abc makes parseLong
         // throw a NumberFormatException that the catch below reports.
         String customFieldIdStr = customFieldIdExpr.evaluate(expressionContext).toString();
         Long customFieldId = Long.parseLong(customFieldIdStr);

         if (customFieldId == null) {
            return null;
         }

         boolean nameExists = customService.checkIfCustomFieldNameExists(input, customFieldId, company);

         if (nameExists) {
            return hasFailMessage() ? getFailMessage() :
               new ValidationError(errorMsgService.getMessage(
                     locale, ErrorMessageType.CUSTOM_FIELD_FIELD_NAME, label));
         }

      }
      catch (Exception ex) {
         // Falls back to toString for exceptions without a message, so startsWith never runs on
         // null.
         String msg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
         if (!msg.startsWith("Unknown variable")) {
            // The exception was for something other than an unknown variable;
            // this means that it's a real error which should be reported:
            return new ValidationError(msg, false);
         }
      }

      return null;
   }

   @Override
   public boolean supportsType(Class clazz, boolean arrayType) {
      return clazz.isAssignableFrom(String.class) && !arrayType;
   }
}
