/*
 * Checks that a company constant name is not already taken within an organization, comparing the
 * upper-cased input. The constant and organization ids come from two form expressions evaluated
 * against the widget's context. An expression failure whose message starts with Unknown variable
 * lets the value pass. Any other exception becomes a literal, non-i18n error holding its message.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.CompanyConstantService;
import com.mitebex.apex.services.view.OrganizationService;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;

/**
 * Class that validates if the Company constant name is not unique
 */
public class CompanyConstantValidationRule extends AbstractValidationRule {
   private Context context;
   /**
    * Evaluates to the id of the constant being edited; zero is read as a new constant.
    */
   private Expression constantIdExpr;
   private Expression orgIdExpr;

   public CompanyConstantValidationRule(
         Context context, Expression constantIdExpr, Expression orgIdExpr) {
      this.context = context;
      this.constantIdExpr = constantIdExpr;
      this.orgIdExpr = orgIdExpr;
   }
   
   public ValidationError validate(Object value, ExpressionContext expressionContext) {
      try {
         // Get a handle on the Validation Utility class
         WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
         // The service receives the upper-cased name, so abc and ABC are looked up as the same
         // string.
         String input = ((String)value).toUpperCase();

         OrganizationService orgService = validationService.getOrganizationService();
         CompanyConstantService companyConstantService = 
            validationService.getCompanyConstantService();

         long orgId = Long.valueOf(orgIdExpr.evaluate(expressionContext).toString());
         long constantId = Long.parseLong(constantIdExpr.evaluate(expressionContext).toString());
         
         Organization org = orgService.getOrganization(orgId);

         boolean isUpdateAnExisting = 
            companyConstantService.checkIfConstantExist(input, constantId, org);

         // The value passes when an existing constant (id not zero) matches through the id-aware
         // lookup, or when the name is absent from the organization. Example: constantId 0 with a
         // name already in use fails both tests, so the error is returned.
         if ((constantId != 0 && isUpdateAnExisting) ||
               (!companyConstantService.checkIfConstantExist(input, org))) {
            return null;
         }
         return hasFailMessage() ? getFailMessage() :
            new ValidationError("admin.company.constant.nonunique");
      }
      catch(Exception ex) {
         // A null message counts as a real error, and toString then supplies the text.
         if (ex.getMessage() == null || !ex.getMessage().startsWith("Unknown variable")) {
            // The exception was for something other than an unknown variable;
            // this means that it's a real error which should be reported:
            return new ValidationError(
               ex.getMessage() != null ? ex.getMessage() : ex.toString(), false);
         }
       }
       return null;
   }

   @Override
   public boolean supportsType(Class clazz, boolean arrayType) {
      return clazz.isAssignableFrom(String.class) && !arrayType;
   }
}
