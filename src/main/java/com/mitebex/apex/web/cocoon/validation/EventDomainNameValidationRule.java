/*
 * Rejects an event domain name that SubscriptionService reports as in use for the event domain
 * given in the request and the company stored in the session, returning a localized error in that
 * case and null otherwise.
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

public class EventDomainNameValidationRule extends AbstractValidationRule {
    private Context context;

    public EventDomainNameValidationRule(Context context){
        this.context = context;
    }

    public ValidationError validate(Object obj, ExpressionContext ec) {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        // The session attributes "locale" and "companyId" and the request parameter
        // "eventDomainId" must all be present, and the ids numeric; nothing is caught here, so
        // otherwise Locale creation or parsing throws out of validate.
        Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
        
        String name = (String) obj;
        SubscriptionService subscriptionService = validationService.getSubscriptionService();
        Long eventDomainId = Long.parseLong(validationService.getRequest().getParameter("eventDomainId"));
        Long orgId = Long.parseLong((String)validationService.getSession().getAttribute("companyId"));
        boolean nameExist = subscriptionService.checkIfEventDomainNameInUse(eventDomainId, name, orgId);
        if(nameExist){
            // A fail message configured on the rule takes precedence over the
            // EVENT_DOMAIN_NAME_IN_USE text.
            return hasFailMessage() ? getFailMessage() : new ValidationError(errorMsgService.getMessage(locale,
                    ErrorMessageType.EVENT_DOMAIN_NAME_IN_USE));
        } else
        return null;
    }

    public boolean supportsType(Class clazz, boolean isArrayType) {
        return clazz.isAssignableFrom(String.class) && !isArrayType;
    }
}
