package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.OrganizationService;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

/**
 * ValidationRule that checks if the entered name for a LDAP server is unique.
 *
 */
public class LDAPNameValidationRule extends AbstractValidationRule {
    private Context context;
    private Expression companyIdExpr;
    private Expression ldapServerIdExpr;

    /**
     * Ensures that the new LDAP server name is unique.
	 *
	 * @param context context
	 * @param companyIdExpr Company ID
	 * @param ldapServerIdExpr LDAP Server ID.
     */
    public LDAPNameValidationRule(Context context, Expression companyIdExpr, Expression ldapServerIdExpr) {
        this.context = context;
        this.companyIdExpr = companyIdExpr;
        this.ldapServerIdExpr = ldapServerIdExpr;
    }

    /**
	 * Validates that the rule is correct.
	 *
	 * @param obj the Object
	 * @param expressionContext the expression context
     * @return the validation error
     */
    public ValidationError validate(Object obj, ExpressionContext expressionContext) {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
       
        String name = (String) obj;
				
		try{
			// grab current company id
			Long companyId = Long.parseLong(
				companyIdExpr.evaluate(expressionContext).toString());
				
			Long ldapId = Long.parseLong(
				ldapServerIdExpr.evaluate(expressionContext).toString());
			
			OrganizationService orgService = validationService.getOrganizationService();
			boolean ldapExist = orgService.checkIfLDAPNameExists(companyId, name, ldapId);
		
			if(ldapExist)
				return hasFailMessage() ? getFailMessage() : new ValidationError("ldap.error.name.nonunique");
			else
				return null;
		} catch (ExpressionException ex) {
            if (!ex.getMessage().startsWith("Unknown variable"))
                return new ValidationError(ex.getMessage(), false);
        }
        return null;

    }

    public boolean supportsType(Class clazz, boolean isArrayType) {
        return clazz.isAssignableFrom(String.class) && !isArrayType;
    }
}
