/*
 * Rejects a name that a user-level provider already uses, by asking ServiceProviderService with
 * the selected provider id and the company id taken from the session. A fresh
 * WebFormValidatorUtility is built on each validate call to reach the session and the services. A
 * configured fail message takes precedence over the localized message from the error message
 * service.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.ServiceProviderService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class UserLevelProviderValidationRule extends AbstractValidationRule {

    private Context context;

    public UserLevelProviderValidationRule(Context context) {
        this.context = context;
    }

    @Override
    public ValidationError validate(Object value, ExpressionContext expressionContext) {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        String localeString = (String) validationService.getSession().getAttribute("locale");
        // The session must hold a "locale" string; new Locale throws NullPointerException when
        // given null.
        Locale locale = new Locale(localeString);
        String input = (String)value;
        // Stays null when the session has no "providerDetailsId", and that null is passed to the
        // name check as is.
        Long serviceProviderId = null;
        Long selectedProviderId = validationService.getLongFromSessionAttribute("providerDetailsId");
        if (selectedProviderId != null) {
        	serviceProviderId = selectedProviderId;
        }
        Long companyId = validationService.getLongFromSessionAttribute("companyId");
        ServiceProviderService service = validationService.getServiceProviderService();
        boolean alreadyExistsForName = service.checkIfUserLevelProviderNameExists(input, serviceProviderId, companyId);
        if (alreadyExistsForName) {
            return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.USER_PROVIDER_FIELD_NAME));
        }
        return null;
    }

    /**
     * Accepts only single values whose declared type String can be assigned to, such as String or
     * Object.
     */
    public boolean supportsType(Class clazz, boolean arrayType) {
        return clazz.isAssignableFrom(String.class) && !(arrayType);
    }
}
