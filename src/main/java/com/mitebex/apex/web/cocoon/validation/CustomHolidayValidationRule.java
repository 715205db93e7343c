/*
 * Checks that a custom holiday name is unique for its country within the current company. The
 * holiday id comes from a form expression, the country id from the session and the company from
 * the validation utility, and all three go to the holiday service with the name. An expression
 * failure whose message starts with Unknown variable lets the value pass. Any other exception
 * becomes a literal error.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.HolidayService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

/**
 * Class ensures custom holiday names are unique when combined with a country.
 */
public class CustomHolidayValidationRule extends AbstractValidationRule {
   private Context context;
   private Expression customHolidayIdExpr;

   public CustomHolidayValidationRule(Context context, Expression customHolidayIdExpr) {
      this.context = context;
      this.customHolidayIdExpr = customHolidayIdExpr;
   }

   public ValidationError validate(Object value, ExpressionContext expressionContext) {
      try {
         WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
         ErrorMessageService errorMsgService = validationService.getErrorMessageService();

         // Grab the selected user locale
         Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));

         String input = (String)value;
         Organization company = validationService.getCompany();
         Long countryId = validationService.getLongFromSessionAttribute("countryId");

         // Without a countryId session attribute, the lookup uses country 0 instead of passing
         // null to the service.
         if (countryId == null) {
            countryId = Long.valueOf("0");
         }

         // The id is kept as text and parsed at the call, so a non-numeric result throws a
         // NumberFormatException into the catch.
         String customHolidayId = customHolidayIdExpr.evaluate(expressionContext).toString();

         HolidayService holidayService = validationService.getHolidayService();
         boolean nameExists = holidayService.checkIfNameExists(input, Long.parseLong(customHolidayId),
               countryId, company);

         if (nameExists) {
            return hasFailMessage() ? getFailMessage() :
               new ValidationError(errorMsgService.getMessage(
                     locale, ErrorMessageType.CUSTOM_HOLIDAY_FIELD_NAME));
         }
      }
      catch (Exception ex) {
         String message = ex.getMessage();
         // A null message is treated as a real error and reported through toString, since
         // startsWith cannot be checked on null.
         if (message == null || !message.startsWith("Unknown variable")) {
            // The exception was for something other than an unknown variable;
            // this means that it's a real error which should be reported:
            return new ValidationError(message != null ? message : ex.toString(), false);
         }
      }
      return null;
   }

   @Override
   public boolean supportsType(Class clazz, boolean arrayType) {
      return clazz.isAssignableFrom(String.class) && !arrayType;
   }
}
