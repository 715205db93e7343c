/*
 * Rejects a function name already used by another org role in the current company, while letting
 * the role being edited keep its own name. validate looks up the role that carries the typed name
 * and compares it with the role whose id is held in the session attribute "orgRoleId", which
 * getCurrentOrgRole resolves through AccessService.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.services.view.AccessService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.environment.Session;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

/**
 * ValidationRule that checks if the role name exists when creating a new function or updating an existing function.
 *
 */
public class FunctionNameValidationRule extends AbstractValidationRule {
	private Context context;
	
	public FunctionNameValidationRule(Context context) {
		this.context = context;
	}
	
	public ValidationError validate(Object obj, ExpressionContext ec) {
		WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
	    ErrorMessageService errorMsgService = validationService.getErrorMessageService();
		Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
		String roleName = (String) obj;
		AccessService accessService = validationService.getAccessService();
		
		Organization company = validationService.getCompany();
		OrgRole currentRole = getCurrentOrgRole(accessService, validationService.getSession());
		OrgRole orgRole = accessService.getOrgRoleWithName(company, roleName);
		// A clash needs a role with that name that is not the current one by equals; for example,
		// with orgRoleId 7 in the session and the name belonging to role 7, no error is raised,
		// while with no orgRoleId any existing match is rejected.
		if(orgRole != null && (currentRole == null || !currentRole.equals(orgRole)))
			return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.FUNCTION_FIELD_NAME));

		return null;
	}
	
	/*
	 * Returns the role with the orgRoleId found in the session.
	 * If there's no orgRoleId in the session then the current org role
	 * is null.
	 */
	public OrgRole getCurrentOrgRole(AccessService accessService, Session session) {
		Object orgRoleIdObj = session.getAttribute("orgRoleId");
		// A missing attribute becomes an empty string, so both null and an empty value give a null
		// role; any other text must parse as a long or Long.valueOf throws.
		String orgRoleIdStr = orgRoleIdObj == null ? "" : String.valueOf(orgRoleIdObj);
		
		if(!StringUtility.isEmptyString(orgRoleIdStr))
			return accessService.getOrgRole(Long.valueOf(orgRoleIdStr));
		else
			return null;
	}
	
	public boolean supportsType(Class clazz, boolean isArrayType) {
		// Accepts String or a supertype of it; array fields are refused.
		return clazz.isAssignableFrom(String.class) && !isArrayType;
	}
}
