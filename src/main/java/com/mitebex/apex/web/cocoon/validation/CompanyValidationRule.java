package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

/**
 * Class that validates if the Company name is not unique
 */
public class CompanyValidationRule extends AbstractValidationRule {
   private Context context;
   private Expression companyIdExpr;

   public CompanyValidationRule(Context context, Expression companyIdExpr) {
      this.context = context;
      this.companyIdExpr = companyIdExpr;
   }
   
   public ValidationError validate(Object value, ExpressionContext expressionContext) {
      // Get a handle on the Validation Utility class
      WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
      ErrorMessageService errorMsgService = validationService.getErrorMessageService();
      // Grab the selected user locale to put our error message in
      Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));
      
      String name = (String)value;
      try {
         Long companyId = Long.parseLong(companyIdExpr.evaluate(expressionContext).toString());
         OrganizationService orgService = validationService.getOrganizationService();

         boolean nameExists = orgService.checkIfCompanyNameExists(name, companyId);
         
         if (nameExists) {
            return hasFailMessage() ? getFailMessage() :
               new ValidationError(errorMsgService.getMessage(
                     locale, ErrorMessageType.COMPANY_FIELD_NAME));
         }
      }
      catch(ExpressionException ex) {
         if (!ex.getMessage().startsWith("Unknown variable")) {
            // The exception was for something other than an unknown variable;
            // this means that it's a real error which should be reported:
            return new ValidationError(ex.getMessage(), false);
         }
      }
      return null;
   }

   @Override
   public boolean supportsType(Class clazz, boolean arrayType) {
      return clazz.isAssignableFrom(String.class) && !arrayType;
   }
}
