/*
 * Rejects a subscription domain name that the subscription service reports as already existing for
 * the given domain and organization ids. The ids are parsed from the request parameters
 * subscriptionDomainId and orgId, while the locale comes from the session. A fresh
 * WebFormValidatorUtility built from the stored context supplies the request, session and services
 * on each call.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.services.view.SubscriptionService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

public class SubscriptionDomainValidationRule extends AbstractValidationRule
{
    private Context context;

    public SubscriptionDomainValidationRule(Context context)
    {
        this.context = context;
    }

    public ValidationError validate(Object value, ExpressionContext expressionContext)
    {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();

        Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
        String input = (String) value;
        // Long.parseLong throws NumberFormatException when a parameter is missing or not numeric.
        // validate does not catch it, so the exception propagates to the caller.
        Long subscriptionDomainId = Long.parseLong(validationService.getRequest().getParameter("subscriptionDomainId"));
        Long companyId = Long.parseLong(validationService.getRequest().getParameter("orgId"));
        SubscriptionService subscriptionService = validationService.getSubscriptionService();

        boolean nameExists = subscriptionService.checkIfSubscriptionDomainNameExists(input, subscriptionDomainId, companyId);
        // A configured fail message overrides the localized SUBSCRIPTION_DOMAIN_FIELD_NAME text.
        if (nameExists)
            return hasFailMessage()
                    ? getFailMessage()
                    : new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.SUBSCRIPTION_DOMAIN_FIELD_NAME));

        return null;
    }

    public boolean supportsType(Class clazz, boolean arrayType)
    {
        return clazz.isAssignableFrom(String.class)
                && !arrayType;
    }
}
