/*
 * Accepts an empty value, or a trimmed address whose local part matches a dot-atom pattern of at
 * most 64 characters and whose domain DomainUtility accepts. Otherwise it returns the rule's own
 * fail message, or a localized message from the error message service.
 */
package com.mitebex.apex.web.cocoon.validation;

import com.mitebex.apex.web.messages.ErrorMessageType;
import com.mitebex.apex.web.services.ErrorMessageService;
import com.mitebex.foundation.utility.DomainUtility;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.avalon.framework.context.Context;
import org.apache.cocoon.forms.datatype.validationruleimpl.AbstractValidationRule;
import org.apache.cocoon.forms.validation.ValidationError;
import org.outerj.expression.ExpressionContext;

/**
 * Validates an e-mail (sender) address: a dot-atom local part, '@' and a valid domain name.
 * An empty value is not validated.
 */
public class EmailValidationRule extends AbstractValidationRule {

    private static final Pattern LOCAL_PART =
            Pattern.compile("[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*");
    private static final int MAX_LOCAL_PART_LENGTH = 64;

    private final Context context;

    public EmailValidationRule(Context context) {
        this.context = context;
    }

    public ValidationError validate(Object value, ExpressionContext expressionContext) {
        String address = (String) value;
        // The address is trimmed before checking, so surrounding spaces never make it fail.
        if (StringUtility.isEmptyString(address) || isValidAddress(address.trim())) {
            return null;
        }
        if (hasFailMessage()) {
            return getFailMessage();
        }
        WebFormValidatorUtility validationService = new WebFormValidatorUtility(context);
        ErrorMessageService errorMsgService = validationService.getErrorMessageService();
        // The session's "locale" attribute is used as the language code for the message.
        Locale locale = new Locale((String) validationService.getSession().getAttribute("locale"));
        return new ValidationError(errorMsgService.getMessage(locale, ErrorMessageType.GLOBAL_CONFIG_MAIL_ADDRESS));
    }

    public boolean supportsType(Class clazz, boolean arrayType) {
        // True for String and its supertypes such as Object, and never for arrays.
        return clazz.isAssignableFrom(String.class) && !arrayType;
    }

    private static boolean isValidAddress(String address) {
        int at = address.lastIndexOf('@');
        if (at <= 0 || at == address.length() - 1) {
            return false;
        }
        String localPart = address.substring(0, at);
        return localPart.length() <= MAX_LOCAL_PART_LENGTH && LOCAL_PART.matcher(localPart).matches()
                && DomainUtility.validateDomainName(address.substring(at + 1));
    }
}
