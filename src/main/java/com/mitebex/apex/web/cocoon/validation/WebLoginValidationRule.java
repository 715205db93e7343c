/*
 * Rejects a web login that is already taken within a company. The company id comes from a form
 * expression, the person id comes from the session, and PersonService decides whether the login
 * exists for that organization. A configured fail message takes precedence over the localized
 * error, which is built with the rule's label. When an expression fails on an unknown variable,
 * the value passes. Any other expression failure becomes an error carrying the exception's
 * message.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.PersonService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.Expression;
import org.outerj.expression.ExpressionContext;
import org.outerj.expression.ExpressionException;

public class WebLoginValidationRule extends AbstractValidationRule {

	private Context context;
    /**
     * Set through setLabel and passed into the error message text; it is null if setLabel is never
     * called.
     */
    private String label;
	private Expression companyIdExpr;

    public void setLabel(String label) {
        this.label = label;
    }

    public WebLoginValidationRule(Context context, Expression companyIdExpr) {
        this.context = context;
        this.companyIdExpr = companyIdExpr;
    }

    @Override
    public ValidationError validate(Object value, ExpressionContext expressionContext) {
        try {
            WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
            ErrorMessageService errorMsgService = validationService.getErrorMessageService();
            String localeString = (String)validationService.getSession().getAttribute("locale");
            Locale locale = new Locale(localeString);
            String input = (String)value;

            // The expression result goes through toString, so Long 7 or String "7" both give 7L. A
            // null result or non-numeric text throws an exception that the ExpressionException
            // handler does not catch.
            Object compIdObj = companyIdExpr.evaluate(expressionContext);
            Long companyId = Long.valueOf(compIdObj.toString());
            PersonService personService = validationService.getPersonService();
            // Null when the session has no "personId"; passed to the existence check as is.
            Long personId = validationService.getLongFromSessionAttribute("personId");

            boolean alreadyExists = personService.checkIfWebLoginExistsForOrg(input, companyId, personId);
            if (!alreadyExists) { // no error
                return null;
            }
            return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.WEB_LOGIN_FIELD_WEB_LOGIN_ID, label));
        } catch (ExpressionException ex) {
            if (ex.getMessage().startsWith("Unknown variable")) {
                // ignore, we ignore the case where a dynamic value for a field can't be retrieved since this is part
                // of the normal dynamic operation of validation messages.
                return null;
            } else {
                // The false argument marks the exception text as literal rather than an i18n key.
                return new ValidationError(ex.getMessage(), false);
            }
        }
    }

    public boolean supportsType(Class clazz, boolean arrayType) {
        return clazz.isAssignableFrom(String.class) && !(arrayType);
    }
}
