package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.exceptions.TelviRoNetworkException;
import com.mitebex.apex.model.location.OrgLDAPImpl;
import com.mitebex.apex.services.view.OrganizationService;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

/**
 * When modifying a LDAP server, try to log in using the test login and provided server settings.
 */
public class LDAPLoginTestValidationRule extends AbstractValidationRule {
    private Context context;
    private Expression companyIdExpr;
	private Expression loginIdExpr;
    private Expression ldapServerIdExpr;

    /**
     * Creates the rule testing a login against the given LDAP server.
     *
     * @param context context
     * @param companyIdExpr Company ID
     * @param ldapServerIdExpr LDAP Server ID.
     * @param loginIdExpr Login ID
     */
    public LDAPLoginTestValidationRule(Context context, Expression companyIdExpr, 
			Expression ldapServerIdExpr, Expression loginIdExpr) {
        this.context = context;
        this.companyIdExpr = companyIdExpr;
        this.ldapServerIdExpr = ldapServerIdExpr;
		this.loginIdExpr = loginIdExpr;
    }

    /**
     * Validates that the test login succeeds.
     *
     * @param obj the password to test
     * @param expressionContext the expression context
     * @return the validation error
     */
    public ValidationError validate(Object obj, ExpressionContext expressionContext) {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
       
        String password = (String) obj;
				
		try{
			// grab current company id
			Long companyId = Long.parseLong(
				companyIdExpr.evaluate(expressionContext).toString());
				
			Long ldapId = Long.parseLong(
				ldapServerIdExpr.evaluate(expressionContext).toString());
				
			String loginId = loginIdExpr.evaluate(expressionContext).toString();
			
			OrganizationService orgService = validationService.getOrganizationService();
				
			OrgLDAPImpl ldap = (OrgLDAPImpl) orgService.getOrgLDAP(
				orgService.getOrganization(companyId), ldapId);
											
			boolean validLogin = ldap.validateLDAP(
				ldap.getOrganization().getName(), loginId, password);
				
			if(validLogin)
				return null;
			else
				return hasFailMessage() ? getFailMessage() : 
						new ValidationError("ldap.error.authentication.failed");
		} 
		catch(TelviRoNetworkException ex){
			return new ValidationError("ldap.error.authentication.failed.network", true);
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
