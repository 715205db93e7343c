/*
 * Rejects a custom attribute category name that the custom service reports as existing for the
 * category and company ids held in the session. The label set through setLabel is passed into the
 * localized error text; a label that was never set is passed as null.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.CustomService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class CustomAttributeValidationRule extends AbstractValidationRule {

   private Context context;
   /**
    * Optional display label inserted into the error message; it stays null until setLabel is
    * called.
    */
   private String label;

   public CustomAttributeValidationRule(Context context) {
      this.context = context;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   @Override
   public ValidationError validate(Object value, ExpressionContext expressionContext) {
      // Get a handle on the Validation Utility class
      WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context);
      ErrorMessageService errorMsgService = validationService.getErrorMessageService();
      // Grab the selected user locale to put our error message in
      Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));

      String input = (String) value;

      // Both ids come from session attributes, not from the form, so the check follows whichever
      // company and category the session currently points at.
      Long companyId = validationService.getLongFromSessionAttribute("companyId");
      Long categoryId = validationService.getLongFromSessionAttribute("categoryId");

      CustomService customService = validationService.getCustomService();
      boolean nameExists = customService.checkIfCustomAttributeCategoryNameExists(input, categoryId, companyId);

      if (nameExists) {
         // A configured fail message overrides the localized text and its label.
         return hasFailMessage() ? getFailMessage() :
            new ValidationError(errorMsgService.getMessage(
                  locale, ErrorMessageType.CUSTOM_ATTRIBUTE_FIELD_CATEGORY_NAME, label));
      }
      return null;
   }

   @Override
   public boolean supportsType(Class clazz, boolean arrayType) {
      return clazz.isAssignableFrom(String.class) && !arrayType;
   }
}
