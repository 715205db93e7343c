package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.OrganizationService;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

/**
 * DeleteLDAPValidationRule.java
 * Used on ldap authentication screen.
 * 
 * Prevents deletion of an LDAP configuration if current users still reference this LDAP as the Authentication source.
 */
public class DeleteLDAPValidationRule extends AbstractValidationRule {

	private Context context;

	private Expression companyIdExpr;

	private Expression ldapServerIdExpr;

	private Expression ifExpr;
	
	/**
	 * Constructor.
	 * @param context
	 * @param companyIdExpr
	 * @param ldapServerIdExpr
	 * @param ifExpr
	 */
	public DeleteLDAPValidationRule(Context context, Expression companyIdExpr, 
			Expression ldapServerIdExpr, Expression ifExpr) {
		this.context = context;
		this.companyIdExpr = companyIdExpr;
		this.ldapServerIdExpr = ldapServerIdExpr;
		this.ifExpr = ifExpr;
	}

	/** 
	 * {@inheritDoc}
	 * validate
	 */
	@Override
	public ValidationError validate(Object value, ExpressionContext expressionContext) {

		WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
		try {

			// Determine if Expression is true..
			boolean ifExpreValue = (Boolean)ifExpr.evaluate(expressionContext);
			if (!ifExpreValue) {
				return null;
			}

			Long companyId = Long.parseLong(companyIdExpr.evaluate(expressionContext).toString());
			Long ldapId = Long.parseLong(ldapServerIdExpr.evaluate(expressionContext).toString());
			OrganizationService orgService = validationService.getOrganizationService();
			boolean hasLDAPUsers = orgService.hasLDAPUsers(companyId, ldapId);

			// Field is valid when no users reference this LDAP.
			if (!hasLDAPUsers) {
				return null;
			} else {
				// Failed...
				return hasFailMessage() ? getFailMessage() : new ValidationError("ldap.error.in.use");
			}

		} catch (ExpressionException ex) {
			if (!ex.getMessage().startsWith("Unknown variable")) {
				return new ValidationError(ex.getMessage(), false);
			}
		}

		return null;
	}

	/** 
	 * {@inheritDoc}
	 * supportsType
	 */
	public boolean supportsType(Class clazz, boolean arrayType) {
		return (clazz.isAssignableFrom(Boolean.class) && !arrayType);
	}

}
