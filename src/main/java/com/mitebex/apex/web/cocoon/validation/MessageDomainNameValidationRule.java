/*
 * Rejects a message domain name that another domain of the current company already uses. The
 * company comes from the validator utility, the domain being edited (if any) from the session
 * attribute messageDomainId, and the typed name is looked up with getMessageDomainByName. A hit
 * that is not the edited domain counts as a duplicate, so keeping a domain's own name passes.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.services.messaging.MessageDomainService;
import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;

import java.util.Locale;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.environment.Session;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.hibernate.ObjectNotFoundException;
import org.outerj.expression.ExpressionContext;

public class MessageDomainNameValidationRule extends AbstractValidationRule
{
    private Context context;

    public MessageDomainNameValidationRule(final Context context)
    {
        this.context = context;
    }

    // value will be a String
    public ValidationError validate(final Object value, final ExpressionContext expressionContext)
    {
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(this.context);

        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        MessageDomainService messageService = validationService.getMessageDomainService();

        Locale locale = new Locale((String)validationService.getSession().getAttribute("locale"));

        String domain = (String)value;
        MessageDomain currentMsgDomain;
        MessageDomain messageDomain;
        Organization company = validationService.getCompany();

        // Hibernate's throwIfNull raises ObjectNotFoundException for the null company, tagged with
        // the companyId kept in the session. Validation therefore ends with an exception rather
        // than a form error.
        if (company == null)
        {
            String compId = (String)validationService.getSession().getAttribute("companyId");
            ObjectNotFoundException.throwIfNull(company, Long.valueOf(compId), Organization.class.toString());
        }

        // This call consumes the session attribute, so it must run once per validation and before
        // any other reader of messageDomainId.
        currentMsgDomain = this.getCurrentMessageDomain(messageService, validationService.getSession());
        messageDomain = messageService.getMessageDomainByName(company, domain);

        // A new domain (no current one) whose name already exists fails. An edited domain whose
        // name resolves to itself passes by equals, and an unused name always passes.
        if (messageDomain != null && (currentMsgDomain == null || !currentMsgDomain.equals(messageDomain)))
        {
            String msg = errorMsgService.getMessage(locale, ErrorMessageType.MSG_DOMAIN_NAME_FIELD_NAME);

            return this.hasFailMessage()? this.getFailMessage() : new ValidationError(msg);
        }

        return null;
    }

    public boolean supportsType(final Class clazz, final boolean array)
    {
        return (clazz.isAssignableFrom(String.class) && !array);
    }

    /**
     * Reads messageDomainId and removes it from the session, so it counts for one validation only.
     * Any object whose string form parses as a long is accepted. Returns null when the attribute
     * is absent.
     */
    public MessageDomain getCurrentMessageDomain(MessageDomainService messageService, Session session)
    {
        Object messageDomainIdObj = session.getAttribute("messageDomainId");

        if (messageDomainIdObj == null)
        {
            return null;
        }

        session.removeAttribute("messageDomainId");

        Long messageDomainId = Long.valueOf(String.valueOf(messageDomainIdObj));

        return messageService.getMessageDomainById(messageDomainId);
    }
}
